/*
 * Walks the app's first launch and records each screen it reaches. launch builds and sets up the
 * activity an intent names. settle gives main-looper work and other threads time to finish. show
 * prints every visible text and draws the window into a PNG. The activity built from the launcher
 * intent may finish at once; the activity it started is then followed instead. The home and drawer
 * steps run only when the walkthrough's start button is present and shown.
 */
package com.altenex.myfinances;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app under Robolectric as a device would (the Application
 * named in the manifest, then the launcher activity), prints the texts on each screen and saves a
 * screenshot of it under target/screens/: the walkthrough, then (after tapping Start) the home screen,
 * then the open navigation drawer.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends AppTest {

    /**
     * The path is relative to the test's working directory; the folder is made at the start of the
     * test.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = launch(launcher);
        // If the launcher activity finished during setup, the activity it started is the one
        // shown; otherwise it is shown itself.
        Activity walkthrough = first.isFinishing() ? launch(shadowOf(app).getNextStartedActivity()) : first;
        show("1-walkthrough", walkthrough);

        View start = walkthrough.findViewById(R.id.walkthroughStartButton);
        // If the button is missing or not shown, only the first screen is recorded.
        if (start != null && start.isShown()) {
            start.performClick();
            settle();
            Activity home = launch(shadowOf(app).getNextStartedActivity());
            show("2-home", home);

            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            // Passing false opens the drawer without the sliding animation, so it is open at once.
            drawer.openDrawer(Gravity.START, false);
            settle();
            show("3-drawer", home);
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent's component gives the class name; a class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** Lets the main thread run, and background loaders (the walkthrough's images) post back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Ten rounds of 200 ms looper time and 50 ms real sleep: about 2 s of simulated time
            // and 0.5 s of real time for other threads to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // The decor view was laid out during setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden views and their
        // subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and line breaks become spaces so each text prints on one
            // line.
            if (text != null && text.toString().trim().length() > 0)
                System.out.println("   " + text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
