/*
 * Starts the messaging SDK through its controller against the test server and waits until its HTML
 * in-app contents have loaded. It then opens MessagesActivity twice from the same intent. The
 * first opening must show the fragment tagged URL, set the cached new-message count to the number
 * of contents and record each id. The second opening finds every id already recorded, so the count
 * drops to 0 while the ids stay.
 */
package es.landeto.letsbonus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvarel.sdk.SMContentType;
import com.melvarel.sdk.SMManager;
import com.melvarel.sdk.SdkTestSupport;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.TestServer;

/**
 * The messages screen shows the SDK's HTML in-app contents (from the stand-in server) and
 * counts as new only the messages it has not shown before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesActivityTest {

    @Test
    public void showsTheInAppContentsAndCountsOnlyNewMessages() throws Exception {
        // an earlier test of this JVM may have started the SDK with another application
        SdkTestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Stored before init, so the SDK is set up with this host and the trailing slash is part
        // of the value.
        UtilsPreferences.setStringInPreferences(app, TestServer.baseUrl() + "/", MelvarelController.SP_MELVAREL_HOST);
        MelvarelController.init(app);
        // Contents arrive asynchronously; the wait passes once at least one HTML content of the
        // category is in. The count is then read once, so later assertions compare against a fixed
        // number.
        SdkTestSupport.waitFor(() -> !SMManager.getInstance().getInAppContents("HTMLCategoryContent", SMContentType.Html, MelvarelController.ALL_INAPP_MESSAGES_AVAILABLES).isEmpty());
        int contents = SMManager.getInstance().getInAppContents("HTMLCategoryContent", SMContentType.Html, MelvarelController.ALL_INAPP_MESSAGES_AVAILABLES).size();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MessagesActivity.startActivity(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Built from the intent the helper started, so the screen gets the extras a real start
        // would give it.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(messages.getFragmentManager().findFragmentByTag("URL"));
        // The cache keeps the new-message count as a string, hence String.valueOf.
        assertEquals(String.valueOf(contents), LetsbonusApp.Session.getCache().getMessages(app));
        assertEquals(contents, LetsbonusApp.Session.getCache().getMessagesIds(app).size());

        // Seen once: opening the screen again finds nothing new.
        Robolectric.buildActivity(MessagesActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", LetsbonusApp.Session.getCache().getMessages(app));
        assertTrue(LetsbonusApp.Session.getCache().getMessagesIds(app).size() == contents);
    }
}
