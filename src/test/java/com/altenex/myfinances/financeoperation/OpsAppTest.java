package com.altenex.myfinances.financeoperation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySearchCriteria;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Steps of the operation screens as a user takes them (taps, menu items, dialogs' buttons). */
public abstract class OpsAppTest extends AppTest {

    protected HomeActivity home;

    /** Starts the app as AppTest.startHome does, keeping the activity's controller (to recreate it). */
    protected HomeActivity start() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the home activity from an intent (a returning user), keeping its controller. */
    protected HomeActivity start(Intent launcher) {
        SettingsManager.setWalkthroughShown();
        controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        home = controller.get();
        idle();
        return home;
    }

    /** Recreates the activity (as after a rotation); the screens come back from their saved state. */
    protected HomeActivity recreate() {
        controller.recreate();
        home = controller.get();
        idle();
        return home;
    }

    /** Stores an operation through the service, on the default account. */
    protected static long seed(FinanceOperationType type,
                               long hundredths, String title, String category, Date date) {
        return seed(new AccountService().getDefault().getId(),
                type, hundredths, title, category, date);
    }

    /** Stores an operation through the service. */
    protected static long seed(long accountId, FinanceOperationType type,
                               long hundredths, String title, String category, Date date) {
        FinanceOperationSaveParameters p =
                new FinanceOperationSaveParameters();
        p.setAccountId(accountId);
        p.setCategoryId(category(category));
        p.setType(type);
        p.setAmount(new Amount(hundredths));
        p.setTitle(title);
        p.setOperationDate(date);
        SaveOperationResult r =
                new FinanceOperationService().save(p);
        assertTrue(r.getErrorMessage(), r.isSuccess());
        return r.getEntityId();
    }

    /** The id of the (main or sub) category with the name. */
    protected static long category(String name) {
        for (Category c : new CategoryService()
                .search(new CategorySearchCriteria())) {
            if (c.getName().equals(name)) return c.getId();
        }
        Category d = new CategoryService().getDefault();
        if (d.getName().equals(name)) return d.getId();
        throw new AssertionError("no category " + name);
    }

    /** Stores an account with no opening amount, through the service. */
    protected static long seedAccount(String name) {
        return seedAccount(name, 0);
    }

    /** Stores an account with its opening amount (its opening-balance operation), through the service. */
    protected static long seedAccount(String name, long openingHundredths) {
        AccountSaveParameters p =
                new AccountSaveParameters();
        p.setName(name);
        p.setAmountOpen(new Amount(openingHundredths));
        p.setDateOpen(DateUtils.currentDate());
        OperationResult r =
                new AccountService().save(p);
        assertTrue(r.getErrorMessage(), r.isSuccess());
        return new AccountService().getByName(name).getId();
    }

    /** Sets a date in the date picker dialog shown last and taps OK. */
    public static void pickDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no date picker", d);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }

    protected static Date daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.currentDate());
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /** The screen on top of the home activity's content frame. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T top() {
        return (T) topFragment(home);
    }

    protected View view(int id) {
        idle();
        View v = home.findViewById(id);
        assertNotNull("no view " + home.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Picks a drawer item and lets the drawer close, which starts the item's screen. */
    protected void drawer(int itemId) {
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(Gravity.START, false);
        idle();
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        idle();
        layout.closeDrawer(Gravity.START, false);
        idle();
    }

    /** Presses the back key (it first ends a selection's action bar, as on a device). */
    protected void back() {
        home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // lets the action bar's hide animation end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps an item of the action bar's menu (it must be shown). */
    protected void menu(int itemId) {
        idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(itemId);
        assertNotNull("no menu item " + home.getResources().getResourceEntryName(itemId), item);
        assertTrue("hidden menu item " + home.getResources().getResourceEntryName(itemId), item.isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Enters an amount in the amount picker (open on top) as keys, e.g. "12+3", and taps OK. */
    protected void keypad(String keys) {
        Dialog d = dialog("AmountPickerDialog");
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '+': id = R.id.common_number_picker_plus; break;
                case '-': id = R.id.common_number_picker_minus; break;
                case '*': id = R.id.common_number_picker_multiply; break;
                case '/': id = R.id.common_number_picker_divide; break;
                case '=': id = R.id.common_number_picker_equals; break;
                case 'C': id = R.id.common_number_picker_clear; break;
                case ',': id = R.id.common_number_picker_comma; break;
                default: id = home.getResources().getIdentifier("common_number_picker_" + c, "id", home.getPackageName());
            }
            assertTrue(d.findViewById(id).performClick());
        }
        assertTrue(d.findViewById(R.id.common_number_picker_ok).performClick());
        idle();
    }

    /** Taps an item of the contextual action bar shown during a selection. */
    protected void cab(int itemId) {
        ActionMenuItemView v = cabItem(home.getWindow().getDecorView(), itemId);
        assertNotNull("no action item " + home.getResources().getResourceEntryName(itemId), v);
        assertTrue(v.performClick());
        idle();
    }

    private static ActionMenuItemView cabItem(View v, int itemId) {
        if (v instanceof ActionMenuItemView && v.isShown()
                && ((ActionMenuItemView) v).getItemData().getItemId() == itemId) {
            return (ActionMenuItemView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ActionMenuItemView found = cabItem(g.getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The contextual action bar shown during a selection (null when none). */
    protected ActionBarContextView cabBar() {
        idle();
        return find(home.getWindow().getDecorView(), ActionBarContextView.class);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v) && v.isShown()) return (V) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the entry with the text in the list of the dialog shown last (the account picker). */
    protected static void pickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        RecyclerView list = find(d.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull("no list in the dialog", list);
        tapRow(list, text);
    }

    /** The dialog of the dialog fragment shown under the tag. */
    protected Dialog dialog(String tag) {
        idle();
        DialogFragment f = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        assertNotNull(f.getDialog());
        return f.getDialog();
    }

    /** The message of the last alert dialog shown (error, information, confirmation). */
    protected static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert dialog", d);
        return shadowOf(d).getMessage().toString();
    }

    /** Taps a button of the last alert dialog. */
    protected static void alertButton(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert dialog", d);
        assertTrue(d.getButton(which).performClick());
        idle();
    }

    /** Taps an entry of the last alert dialog's list. */
    protected static void alertItem(int position) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert dialog", d);
        shadowOf(d).clickOnItem(position);
        idle();
    }

    /** The texts of each row of a list (laid out first), one string per row joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(list.getChildAt(i), b);
            rows.add(b.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (b.length() > 0) b.append(" | ");
            b.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }
    }

    /** The row of a list whose texts contain the text. */
    protected static View rowWith(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** The texts of the row of a list whose texts contain the text. */
    protected static String rowText(RecyclerView list, String text) {
        for (String row : rows(list)) {
            if (row.contains(text)) return row;
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Taps the row of a list whose texts contain the text. */
    protected static void tapRow(RecyclerView list, String text) {
        assertTrue(rowWith(list, text).performClick());
        idle();
    }

    /** Long-presses the row (selects it in a multi-select list). */
    protected static void selectRow(RecyclerView list, String text) {
        assertTrue(rowWith(list, text).performLongClick());
        idle();
    }

    /** Picks a category in the category picker on top (the page shown). */
    protected void pickCategory(String name) {
        Fragment tabs = top();
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page.isMenuVisible() && page.getView() != null) {
                tapRow((RecyclerView) page.getView().findViewById(R.id.list_recycler), name);
                return;
            }
        }
        throw new AssertionError("no category page shown");
    }

    protected static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The operations stored (of any date and category, amount not zero), newest first. */
    protected static ArrayList<FinanceOperation> operations() {
        OperationSearchCriteria c = new OperationSearchCriteria();
        c.setShowFuture(true);
        c.setShowFromSpecialCategory(true);
        return new FinanceOperationService().getOperationsList(c);
    }
}
