/*
 * Checks how in-app contents are shown. setUp starts the SDK and waits until the image category's
 * first content has its image, so both tests see fetched data. One test attaches the HTML
 * fragment, lays out its list and checks the cards and the seen events. The other restarts the
 * process, reads the content back, shows the image fragment and taps it.
 */
package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The in-app contents fetched at start are shown as HTML cards and as an image card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppContentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.start(app);
        // The content alone is not enough; its image must also be set before either test runs.
        SdkTestSupport.waitFor(() -> !SMManager.getInstance().getInAppContents("ImageCategory", SMContentType.Image, 1).isEmpty()
                && SMManager.getInstance().getInAppContents("ImageCategory", SMContentType.Image, 1).get(0).getImage() != null);
    }

    @Test
    public void htmlContentsAreShownAsCardsAndReportedSeen() throws Exception {
        SMInAppContentHtmlFragment fragment = SMInAppContentHtmlFragment.newInstance("HTMLCategoryContent");
        assertTrue(fragment.hasContent());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        // Idling the main looper runs work posted while the fragment was attached, before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.sm_inappcontent_recycler_view);
        // A RecyclerView creates no child views until it is measured and laid out. In a 480 by
        // 1600 px area the expected count is two cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getChildCount());
        View card = list.getChildAt(0);
        assertEquals("Bienvenido", ((TextView) card.findViewById(R.id.sm_iac_html_title)).getText().toString());
        // Compared after trim, so leading or trailing whitespace in the rendered body is ignored.
        assertEquals("Descubre las ofertas de tu ciudad.", ((TextView) card.findViewById(R.id.sm_iac_html_body)).getText().toString().trim());
        assertEquals(View.VISIBLE, card.findViewById(R.id.sm_iac_html_first_button).getVisibility());

        // Matches C2 as a quoted JSON string in the events' text. Every PushOpened event for C2,
        // not only the first, must then be flagged as in-app content with display mode 0.
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "PushOpened").toString().contains("\"C2\""));
        for (JsonObject seen : SdkTestSupport.events(app, "PushOpened")) {
            if (seen.get("PushID").getAsString().equals("C2")) {
                assertTrue(seen.get("IsIAC").getAsBoolean());
                assertEquals(0, seen.get("DisplayMode").getAsInt());
            }
        }
    }

    @Test
    public void imageContentKeepsItsDownloadedImageAndOpensItsLink() throws Exception {
        // a new process reads the contents, image included, back from the cache file
        SdkTestSupport.newProcess();
        SdkTestSupport.start(app);
        // A limit of 1 returns at most the first image content, and its image must survive the
        // restart.
        SMInAppContent banner = SMManager.getInstance().getInAppContents("ImageCategory", SMContentType.Image, 1).get(0);
        assertNotNull(banner.getImage());

        SMInAppContentImageFragment fragment = SMInAppContentImageFragment.newInstance("ImageCategory");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        View image = fragment.getView().findViewById(R.id.sm_inappcontent_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());

        // Only an ACTION_UP at (1, 1), with down and event times 0, is dispatched to the image
        // view.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "ClickButton").toString().contains("\"C4\""));
        // The newest ClickButton event is taken, so earlier clicks in the log do not affect the
        // checks.
        JsonObject click = SdkTestSupport.events(app, "ClickButton").get(SdkTestSupport.events(app, "ClickButton").size() - 1);
        assertEquals("Abrir", click.get("BtnLabel").getAsString());
        assertEquals("C4", click.get("PushID").getAsString());
    }
}
