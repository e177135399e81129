package com.altenex.myfinances.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.manage.AccountManageView;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps a user takes on the app's screens, shared by the account, category and transfer tests. */
public final class Screens {

    /**
     * Holds static steps only; it is never instantiated.
     */
    private Screens() {
    }

    /** An account as the account form saves it (test data). */
    public static long seedAccount(String name, long openingHundredths) {
        com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters p =
                new com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters();
        p.setName(name);
        p.setAmountOpen(new com.altenex.myfinances.businesslogic.common.Amount(openingHundredths));
        p.setDateOpen(new java.util.Date());
        return new com.altenex.myfinances.businesslogic.account.services.AccountService().save(p).getEntityId();
    }

    public static void idle() {
        // Runs the main looper's tasks due within the next two seconds, so delayed posts and short
        // animations finish; each call moves the virtual clock on by two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the drawer's account panel with its own button, as the user does. */
    public static AccountManageView openAccountPanel(HomeActivity home) {
        // A close left over from an earlier step would otherwise end after the drawer opens and
        // shut it again.
        finishDrawerClose(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once and the account button can be
        // tapped.
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        idle();
        home.findViewById(R.id.account_button).performClick();
        idle();
        AccountManageView panel = (AccountManageView) home.getSupportFragmentManager().findFragmentByTag("ACCOUNT_MANAGE_VIEW_TAG");
        assertNotNull("the account panel did not open", panel);
        // The panel's list binds its rows only after a layout pass.
        layout(panel.getView());
        return panel;
    }

    /** Picks a drawer item: the drawer opens, the item is tapped, the drawer closes and the screen starts. */
    public static Fragment openFromDrawer(HomeActivity home, int menuItemId) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        idle();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        // Runs the item's action as a tap does, through the navigation view's own listener.
        navigation.getMenu().performIdentifierAction(menuItemId, 0);
        // The app starts closing the drawer on the item; the screen it asked for comes on top when
        // that close ends.
        finishDrawerClose(home);
        return top(home);
    }

    /**
     * Ends the drawer's closing slide that the app started (Robolectric draws no frames, so the
     * slide never ends by itself): the drawer's "closed" callbacks then run as on a device.
     */
    public static void finishDrawerClose(HomeActivity home) {
        // The looper runs first so a close the app has asked for is seen by isDrawerOpen.
        idle();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            // Closing without animation ends at once and runs the drawer's closed callbacks.
            drawer.closeDrawer(androidx.core.view.GravityCompat.START, false);
        }
        idle();
    }

    /**
     * The fragment in the home content container, laid out so its lists show rows; null when the
     * container is empty.
     */
    public static Fragment top(HomeActivity home) {
        idle();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.home_content_fragment);
        if (f != null && f.getView() != null) {
            layout(f.getView());
        }
        return f;
    }

    /** Lays a view tree out at a phone's size, so lists bind their rows. */
    public static void layout(View view) {
        // Both sizes are EXACTLY 1080 x 4000; the tall height lets a list bind many rows in one
        // pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row of a list whose text view (by id) shows the given text, scrolled into view; or null. */
    public static View row(RecyclerView list, int textId, String text) {
        layout(list);
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        // Going up to count + 10 reaches the last row: with 25 rows, scrolling goes to 0, 10, 20
        // and then min(30, 24) = 24.
        for (int position = 0; position < count + 10; position += 10) {
            // Clamping keeps the target inside the list; an empty list scrolls to 0 once and
            // returns null.
            list.scrollToPosition(Math.min(position, Math.max(count - 1, 0)));
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView t = child.findViewById(textId);
                if (t != null && text.equals(t.getText().toString())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Lists only the rows laid out now, each ended by '|', for failure messages.
     */
    public static String texts(RecyclerView list, int textId) {
        layout(list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) {
                b.append(t.getText()).append('|');
            }
        }
        return b.toString();
    }

    /** Taps an item of the popup menu that is showing now (an appcompat PopupMenu). */
    public static void popupItem(int itemId) {
        idle();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = findList(root);
            if (list == null || list.getAdapter() == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                    // The item is clicked through the list with no row view, which runs the menu's
                    // handler as a tap does.
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        }
        // Reached only when no window shows the item.
        fail("no popup menu shows the item " + itemId);
    }

    /** Whether the popup menu showing now offers the item. */
    public static boolean popupOffers(int itemId) {
        idle();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = findList(root);
            if (list == null || list.getAdapter() == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first ListView found depth-first, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Enters an amount in the open amount picker with its keys (digits, "." and operators) and taps OK. */
    public static void pickAmount(HomeActivity home, String keys) {
        idle();
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AmountPickerDialog");
        assertNotNull("the amount picker is not open", picker);
        Dialog d = picker.getDialog();
        // Clearing first keeps an earlier value from being extended by these keys.
        d.findViewById(R.id.common_number_picker_clear).performClick();
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '.': id = R.id.common_number_picker_comma; break;
                case '+': id = R.id.common_number_picker_plus; break;
                case '-': id = R.id.common_number_picker_minus; break;
                case '*': id = R.id.common_number_picker_multiply; break;
                case '/': id = R.id.common_number_picker_divide; break;
                case 'U': id = R.id.common_number_picker_undo; break;
                // A digit key's view id is "common_number_picker_" followed by the digit.
                default: id = d.getContext().getResources().getIdentifier("common_number_picker_" + c, "id", d.getContext().getPackageName());
            }
            d.findViewById(id).performClick();
        }
        // OK either closes the picker with the result or, on an error, keeps it open.
        d.findViewById(R.id.common_number_picker_ok).performClick();
        idle();
    }

    /** The alert dialog showing now (errors, confirmations, the category parent list). */
    public static AlertDialog alert() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; it must be an AlertDialog and still showing.
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            fail("no alert dialog is showing");
        }
        return (AlertDialog) d;
    }

    public static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Taps a button of the alert dialog showing now. */
    public static void alertButton(int which) {
        alert().getButton(which).performClick();
        idle();
    }

    public static void confirm() {
        alertButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the entry with the given text in the material list dialog showing now (the account picker). */
    public static void pickFromList(String text) {
        idle();
        // The latest dialog must be a showing MaterialDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof MaterialDialog) || !d.isShowing()) {
            fail("no list dialog is showing");
        }
        // Only rows laid out at the test's phone size are searched, with no scrolling.
        RecyclerView list = ((MaterialDialog) d).getRecyclerView();
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item.findViewById(com.afollestad.materialdialogs.R.id.md_title);
            if (title != null && text.equals(title.getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("the list dialog has no entry " + text);
    }

    /** Taps a button of the material dialog showing now. */
    public static void materialButton(com.afollestad.materialdialogs.DialogAction which) {
        // Casts the latest dialog without checking, so it must be a MaterialDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((MaterialDialog) d).getActionButton(which).performClick();
        idle();
    }

    /** Taps an item of the home toolbar's options menu, as the screen on top has filled it. */
    public static void menuItem(HomeActivity home, int itemId) {
        idle();
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(itemId);
        assertNotNull("the toolbar menu has no item " + itemId, item);
        // A hidden item could still be run by id, so visibility is asserted first.
        assertTrue("the menu item " + itemId + " is hidden", item.isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Taps an item of the contextual action bar (the selection mode) showing now. */
    public static void actionModeItem(HomeActivity home, int itemId) {
        idle();
        androidx.appcompat.view.ActionMode mode;
        try {
            // The selection mode is read from the delegate's private field; if that field is
            // renamed, this throws AssertionError.
            java.lang.reflect.Field f = Class.forName("androidx.appcompat.app.AppCompatDelegateImpl").getDeclaredField("mActionMode");
            f.setAccessible(true);
            mode = (androidx.appcompat.view.ActionMode) f.get(home.getDelegate());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertNotNull("no selection mode is showing", mode);
        assertNotNull("the selection mode has no item " + itemId, mode.getMenu().findItem(itemId));
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Whether the contextual action bar (the selection mode) shows now. */
    public static boolean inActionMode(HomeActivity home) {
        try {
            // Same field as actionModeItem; null means no selection mode.
            java.lang.reflect.Field f = Class.forName("androidx.appcompat.app.AppCompatDelegateImpl").getDeclaredField("mActionMode");
            f.setAccessible(true);
            return f.get(home.getDelegate()) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a date in the date picker dialog showing now and taps its OK. */
    public static void pickDate(int year, int month, int day) {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof android.app.DatePickerDialog) || !d.isShowing()) {
            fail("no date picker is showing");
        }
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) d;
        // The month counts from 0, as DatePickerDialog.updateDate takes it.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
