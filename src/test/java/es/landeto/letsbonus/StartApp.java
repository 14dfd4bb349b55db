/*
 * Runs the app under Robolectric on a 360x640 dp screen with native graphics, using the
 * NewAppScreens helpers. After the REST client is pointed at the TestServer, each step follows the
 * activity the previous screen started: the launcher opens the tutorial, skipping it opens the
 * navigation screen, which opens the city pick, and tapping a city opens navigation again. Before
 * each capture it idles the main looper until the expected text appears, then show prints the
 * visible texts and writes a PNG of the window.
 */
package es.landeto.letsbonus;

import static es.landeto.letsbonus.NewAppScreens.follow;
import static es.landeto.letsbonus.NewAppScreens.tap;
import static es.landeto.letsbonus.NewAppScreens.texts;
import static es.landeto.letsbonus.NewAppScreens.waitUntil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.ui.activity.MainActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.TutorialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.TestServer;

/**
 * "Start the app" (README): the app in Robolectric against the stand-in server, from the launcher
 * through the tutorial and the first city pick into the navigation screen. Prints what each
 * screen shows and saves a screenshot of each under target/. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws IOException {
        System.out.println("Stand-in server: " + TestServer.baseUrl());
        // Set before the first activity is built, so the screens' requests go to the test server.
        NewAppScreens.pointAtServer(RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No first-launch preference is written here, so the launcher goes to the tutorial rather
        // than straight to navigation.
        TutorialActivity tutorial = follow(main, TutorialActivity.class);
        show(tutorial, "start-1-tutorial");

        tap(tutorial.findViewById(es.landeto.letsbonus.R.id.tutorial_skip));
        NavigationActivity noCity = follow(tutorial, NavigationActivity.class);
        CityPickActivity pick = follow(noCity, CityPickActivity.class);
        // The result of waitUntil is not checked, so a slow answer only shows up in the printout
        // and screenshot.
        waitUntil(() -> texts(pick).contains("Madrid"));
        show(pick, "start-2-city");

        tap(pick, "Madrid");
        NavigationActivity navigation = follow(pick, NavigationActivity.class);
        waitUntil(() -> texts(navigation).contains("Ver todas: Ofertas locales"));
        show(navigation, "start-3-navigation");
    }

    private static void show(Activity activity, String name) throws IOException {
        // A condition that is never true makes waitUntil idle the main looper for its full 10 s,
        // letting late answers and images settle before the capture.
        waitUntil(() -> false);
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view was laid out by setup(), so its size is that of the configured screen;
        // PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
