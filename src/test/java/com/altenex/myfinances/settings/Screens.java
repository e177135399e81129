package com.altenex.myfinances.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.controls.Pin.PinView;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

/** What a user does on the app's screens, for the tests of settings, PIN, store and the other shell screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * Work posted to the main looper runs only when a test idles it, so each helper below idles
     * before the test checks what a tap did.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets timers and posted work (e.g. a 250 ms delay) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the navigation drawer, taps the item and lets the drawer close, which starts the item's screen. */
    public static void pickDrawerItem(HomeActivity home, int itemId) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation (false), so one idle settles the drawer before its menu item is
        // acted on.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // Closed without animation too; the idle lets the screen's fragment transaction commit
        // before the caller looks at it.
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    /** The screen in the home activity's content frame. */
    public static Fragment top(HomeActivity home) {
        // Idles first so a pending transaction has committed; returns null when nothing is in the
        // frame.
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content_fragment);
    }

    /** Taps a preference of a settings screen and returns the dialog it opened, if any. */
    public static DialogFragment clickPreference(PreferenceFragmentCompat screen, String key) {
        Preference preference = screen.findPreference(key);
        assertNotNull(key, preference);
        preference.performClick();
        idle();
        // Only a dialog that is showing counts, so this returns null for a preference that opens
        // none, such as one starting an activity.
        for (Fragment f : screen.getParentFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Picks a row of a list dialog (single choice). */
    public static void chooseListRow(DialogFragment dialog, int row) {
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The row is passed as both position and id, and the view is null.
        alert.getListView().performItemClick(null, row, row);
        idle();
    }

    public static void pressButton(Dialog dialog, int which) {
        // The AndroidX and platform AlertDialog classes are unrelated; any other Dialog type
        // throws ClassCastException here.
        View button = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    public static void pressOk(DialogFragment dialog) {
        pressButton(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root wins, then children in order. Returns null when no
        // view matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The index is the digit's value, so KEYS[c - '0'] takes '7' to number_key_7.
     */
    private static final int[] KEYS = {R.id.number_key_0, R.id.number_key_1, R.id.number_key_2, R.id.number_key_3,
            R.id.number_key_4, R.id.number_key_5, R.id.number_key_6, R.id.number_key_7, R.id.number_key_8, R.id.number_key_9};

    /** Types the digits on the PIN view's keypad. */
    public static void typePin(PinView pinView, String digits) {
        for (char c : digits.toCharArray()) {
            // A character other than 0-9 gives an index outside 0..9 and throws
            // ArrayIndexOutOfBoundsException. Idling after each key lets the view handle one digit
            // at a time.
            pinView.findViewById(KEYS[c - '0']).performClick();
            idle();
        }
    }

    /** Presses the keypad's back key the given number of times. */
    public static void erasePin(PinView pinView, int times) {
        for (int i = 0; i < times; i++) {
            // Unlike typePin, this idles only once, after all presses. A count of zero or less
            // presses nothing.
            pinView.findViewById(R.id.number_key_back).performClick();
        }
        idle();
    }
}
