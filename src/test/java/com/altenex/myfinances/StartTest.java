/*
 * Robolectric tests of the two ways the app starts: a first launch from the launcher intent, and a
 * later launch through startHome. start builds the activity an intent names and drains the main
 * looper. next takes the activity the previous one started and fails if there is none, so every
 * hop of the launch chain is checked.
 */
package com.altenex.myfinances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.altenex.myfinances.walkthrough.WalkthroughActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    /** Starts the activity the intent names, as the system would. */
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // Draining the looper lets posted work run, such as the activity finishing itself or
        // starting the next one, before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    Activity next(Activity from) throws Exception {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        return start(i);
    }

    @Test
    public void firstLaunchShowsTheWalkthroughThenTheHomeScreen() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = start(launcher);
        // On a first launch the launcher activity hands over to another and finishes.
        assertTrue(first.isFinishing());
        Activity walkthrough = next(first);
        assertTrue(walkthrough instanceof WalkthroughActivity);

        // Tapping this button leads on to the home screen, which next() then starts.
        walkthrough.findViewById(R.id.walkthroughStartButton).performClick();
        Activity home = next(walkthrough);
        assertTrue(home instanceof HomeActivity);
        assertNotNull(home.findViewById(R.id.operation_list));
    }

    @Test
    public void laterLaunchOpensTheHomeScreenWithItsOperationsTab() {
        // startHome marks the walkthrough as seen first, so the launcher goes straight to the home
        // screen.
        HomeActivity home = startHome();
        assertTrue(topFragment(home) instanceof com.altenex.myfinances.home.HomeFragment);
        assertNotNull(home.findViewById(R.id.operation_list));
        assertNotNull(home.findViewById(R.id.period_selector));
        assertNotNull(home.findViewById(R.id.balanceCurrent));
    }
}
