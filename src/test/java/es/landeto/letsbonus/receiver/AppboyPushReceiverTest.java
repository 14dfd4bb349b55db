/*
 * Sends the opened-notification broadcast with a uri extra and runs the main looper so the
 * receiver handles it. It then checks that the navigation screen was started with the link and the
 * deep-link flag.
 */
package es.landeto.letsbonus.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.landeto.letsbonus.ui.activity.NavigationActivity;

/** An opened Appboy push with an app link opens the navigation at that link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppboyPushReceiverTest {

    @Test
    public void openedPushWithAnAppLinkOpensTheNavigationThere() {
        Application app = RuntimeEnvironment.getApplication();
        // The action name starts with the app's package name.
        app.sendBroadcast(new Intent(app.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED")
                .putExtra("uri", "letsbonus://deal/1001/10"));
        // Broadcasts are delivered on the main looper, so it must idle before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        // The link is passed on unchanged, and the flag tells the navigation screen to follow it.
        assertEquals("letsbonus://deal/1001/10", started.getStringExtra("deep_link_uri"));
        assertEquals(true, started.getBooleanExtra("is_deep_link_flag", false));
    }
}
