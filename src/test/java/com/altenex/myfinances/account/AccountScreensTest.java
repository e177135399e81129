/*
 * Drives the account screens from the drawer's account panel the way a user would: taps on rows,
 * each row's popup menu, the amount picker, alert dialogs and buttons. After each step the test
 * checks two things, what the screens show and what the account and operation services (or the
 * database) have stored. Every test starts the home activity as a returning user after seeding any
 * accounts it needs through the services. Amounts typed in the picker are in whole units, while
 * stored and expected amounts are hundredths, so "1500" typed becomes 150000. The account the app
 * creates on its own first start is the default, has a zero balance and so adds nothing to the
 * totals checked here.
 */
package com.altenex.myfinances.account;

import static com.altenex.myfinances.account.Screens.*;
import static com.altenex.myfinances.settings.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.account.balanceadjustment.BalanceAdjustmentView;
import com.altenex.myfinances.account.list.manage.AccountManageView;
import com.altenex.myfinances.account.save.AccountSaveFragment;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.home.HomeFragment;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.common.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The drawer's account panel and the screens it opens. */
public class AccountScreensTest extends AppTest {

    /**
     * The panel's list of accounts, read from the panel's view, so the panel must already be
     * shown.
     */
    private static RecyclerView accounts(AccountManageView panel) {
        return panel.getView().findViewById(R.id.account_manage_view_recycler);
    }

    /**
     * Fails with the names the list does show when no row has the name, so a failed lookup reports
     * what was found instead of a null pointer later.
     */
    private static View accountRow(AccountManageView panel, String name) {
        View row = row(accounts(panel), R.id.account_manage_view_name, name);
        assertNotNull("no row " + name + " in " + texts(accounts(panel), R.id.account_manage_view_name), row);
        return row;
    }

    /**
     * Opens the row's popup through its menu container, then taps the item; the container is the
     * only clickable part of the row used for the menu.
     */
    private static void accountMenu(AccountManageView panel, String name, int itemId) {
        accountRow(panel, name).findViewById(R.id.account_manage_view_popup_menu_container).performClick();
        popupItem(itemId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The current balance shown in the home screen's bottom strip, the total of the checked
     * accounts.
     */
    private static String homeBalance(HomeActivity home) {
        return text(home.findViewById(R.id.bottom_sheet), R.id.balanceCurrent);
    }

    @Test
    public void anAccountIsAddedFromTheDrawerPanel() {
        HomeActivity home = startHome();
        openAccountPanel(home).getView().findViewById(R.id.account_manage_view_add).performClick();
        Fragment save = top(home);
        assertTrue(save instanceof AccountSaveFragment);

        ((EditText) save.getView().findViewById(R.id.account_save_name)).setText("Bank");
        save.getView().findViewById(R.id.account_save_amount_open).performClick();
        // Typed as 1500 units, kept as 150000 hundredths, which the next asserts check in the
        // store, the strip and the panel's row.
        pickAmount(home, "1500");
        save.getView().findViewById(R.id.button_ok).performClick();

        // A valid save closes the form and brings back the home screen.
        assertTrue(top(home) instanceof HomeFragment);
        Account bank = new AccountService().getByName("Bank");
        assertEquals(150000L, (long) bank.getBalance().getValue());
        assertEquals(new Amount(150000L).getFormattedAmount(), homeBalance(home));
        View row = accountRow(openAccountPanel(home), "Bank");
        assertEquals(new Amount(150000L).getFormattedAmount(), text(row, R.id.account_manage_view_balance));
    }

    @Test
    public void anAccountIsEditedFromItsMenu() {
        // -2500 hundredths, that is -25.00, a negative opening amount.
        long id = seedAccount("Wallet", -2500);
        HomeActivity home = startHome();
        accountMenu(openAccountPanel(home), "Wallet", R.id.account_list_popup_menu_edit);
        Fragment save = top(home);
        assertTrue(save instanceof AccountSaveFragment);
        assertEquals(string(R.string.title_activity_account_save_edit), home.getTitle().toString());
        assertEquals("Wallet", text(save.getView(), R.id.account_save_name));
        assertEquals(new Amount(-2500L).currencyFormat(), text(save.getView(), R.id.account_save_amount_open));
        // The balance label is the string resource, a colon and the formatted amount with no space
        // between.
        assertEquals(string(R.string.account_save_amount_balance) + ":" + new Amount(-2500L).currencyFormat(),
                text(save.getView(), R.id.account_save_amount_balance));

        // only the name changes; the opening amount goes back as it was shown
        ((EditText) save.getView().findViewById(R.id.account_save_name)).setText("Cash");
        save.getView().findViewById(R.id.button_ok).performClick();

        // With no other operations on the account, the balance still equals the opening amount
        // after the rename.
        Account cash = new AccountService().getById(id);
        assertEquals("Cash", cash.getName());
        assertEquals(-2500L, (long) cash.getAmountOpen().getValue());
        assertEquals(-2500L, (long) cash.getBalance().getValue());
        accountRow(openAccountPanel(home), "Cash");
    }

    @Test
    public void anAccountIsMadeTheDefault() {
        long id = seedAccount("Savings", 0);
        HomeActivity home = startHome();
        accountMenu(openAccountPanel(home), "Savings", R.id.account_list_popup_menu_set_as_default);

        // The default is set without a dialog; a toast is the only feedback.
        assertEquals(string(R.string.common_operation_perform_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(new AccountService().getById(id).isDefault());
        assertEquals(id, new AccountService().getDefault().getId());
        // The panel is looked up again by its tag, since it redrew the list after the change.
        AccountManageView panel = (AccountManageView) home.getSupportFragmentManager().findFragmentByTag("ACCOUNT_MANAGE_VIEW_TAG");
        TextView name = accountRow(panel, "Savings").findViewById(R.id.account_manage_view_name);
        // A row with no typeface counts as style 0, so it fails the bold check instead of
        // throwing.
        assertEquals(Typeface.BOLD, name.getTypeface() == null ? 0 : name.getTypeface().getStyle());
    }

    @Test
    public void uncheckingAnAccountTakesItOutOfTheTotal() {
        long id = seedAccount("Loan", -30000);
        HomeActivity home = startHome();
        // Only the Loan account and the zero default account are checked, so the total is -30000.
        assertEquals(new Amount(-30000L).getFormattedAmount(), homeBalance(home));

        CheckBox check = accountRow(openAccountPanel(home), "Loan").findViewById(R.id.account_manage_view_is_checked);
        assertTrue(check.isChecked());
        check.performClick();
        // Runs the work the click queued on the main thread before the stored flag and the strip
        // are read.
        idle();

        assertFalse(new AccountService().getById(id).isChecked());
        // With Loan left out, only the zero default account counts.
        assertEquals(new Amount(0L).getFormattedAmount(), homeBalance(home));
    }

    /** Types a title in the dialog that the balance adjustment's title field opens. */
    private static void enterTitle(Fragment adjust, String title) {
        // The title is not edited in place; tapping the field opens an alert whose single text box
        // is filled and confirmed.
        adjust.getView().findViewById(R.id.balance_adjustment_title).performClick();
        find(alert().getWindow().getDecorView(), EditText.class).setText(title);
        confirm();
    }

    @Test
    public void theBalanceIsAdjustedToANewAmount() {
        // 10000 hundredths, a balance of 100.00.
        long id = seedAccount("Bank", 10000);
        HomeActivity home = startHome();
        accountMenu(openAccountPanel(home), "Bank", R.id.account_list_popup_menu_adjust_balance);
        Fragment adjust = top(home);
        assertTrue(adjust instanceof BalanceAdjustmentView);
        assertEquals("Bank", text(adjust.getView(), R.id.balance_adjustment_account_name));
        assertEquals(new Amount(10000L).currencyFormat(), text(adjust.getView(), R.id.balance_adjustment_current_balance));

        // the amount picker opens by itself
        pickAmount(home, "75");
        // The new balance 75 is 7500 hundredths, and 7500 - 10000 gives a difference of -2500.
        assertEquals(new Amount(-2500L).currencyFormat(), text(adjust.getView(), R.id.balance_adjustment_difference_amount));
        // a title typed in, kept through a rotation, then typed once more
        enterTitle(adjust, "Cash count");
        // The old fragment belongs to the destroyed activity, so both home and the adjustment
        // screen are fetched again before reading the restored title and difference.
        controller.recreate();
        home = controller.get();
        idle();
        adjust = top(home);
        assertEquals("Cash count", text(adjust.getView(), R.id.balance_adjustment_title));
        assertEquals(new Amount(-2500L).currencyFormat(), text(adjust.getView(), R.id.balance_adjustment_difference_amount));
        enterTitle(adjust, "Counted");
        adjust.getView().findViewById(R.id.button_ok).performClick();

        assertTrue(top(home) instanceof HomeFragment);
        // The adjustment brings the balance to the amount typed, 7500.
        assertEquals(7500L, (long) new AccountService().getById(id).getBalance().getValue());
        long adjustmentCategory = new CategoryService().getSpecial(SpecialCategoryType.BalanceAdjustment).getId();
        // Reads the adjustment straight from the FinanceOperation table, filtered by the account
        // and the special balance-adjustment category.
        Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery(
                "select Amount, Title from FinanceOperation where AccountId = ? and CategoryId = ?",
                new String[]{String.valueOf(id), String.valueOf(adjustmentCategory)});
        try {
            assertTrue(c.moveToFirst());
            // The stored amount is 2500, positive, while the screen showed the difference as
            // -2500.
            assertEquals(2500L, c.getLong(0));
            assertEquals("Counted", c.getString(1));
            // Exactly one row: the rotation and the second title did not store a second
            // adjustment, and the last title typed wins.
            assertEquals(1, c.getCount());
        } finally {
            c.close();
        }
    }

    @Test
    public void anAdjustmentToTheSameBalanceIsRefused() {
        long id = seedAccount("Bank", 10000);
        HomeActivity home = startHome();
        accountMenu(openAccountPanel(home), "Bank", R.id.account_list_popup_menu_adjust_balance);
        // 100 units equals the current 10000 hundredths, so the difference is zero.
        pickAmount(home, "100");
        top(home).getView().findViewById(R.id.button_ok).performClick();

        assertEquals(string(R.string.operation_save_amount_cannot_be_equal_zero), alertMessage());
        // The refusal keeps the adjustment screen open.
        assertTrue(top(home) instanceof BalanceAdjustmentView);
        long adjustmentCategory = new CategoryService().getSpecial(SpecialCategoryType.BalanceAdjustment).getId();
        // Counts adjustments of every account, so nothing at all was stored.
        Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery(
                "select count(*) from FinanceOperation where CategoryId = ?", new String[]{String.valueOf(adjustmentCategory)});
        try {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        } finally {
            c.close();
        }
        assertEquals(10000L, (long) new AccountService().getById(id).getBalance().getValue());
    }

    @Test
    public void anAccountIsDeletedAfterConfirmation() {
        long id = seedAccount("Old", 1000);
        HomeActivity home = startHome();
        AccountManageView panel = openAccountPanel(home);
        // Delete asks first; only the confirmation removes the account.
        accountMenu(panel, "Old", R.id.account_list_popup_menu_delete);
        assertEquals(string(R.string.account_delete_confirmation), alertMessage());
        confirm();

        // The same panel instance drops the row without being reopened.
        assertNull(row(accounts(panel), R.id.account_manage_view_name, "Old"));
        assertNull(new AccountService().getByName("Old"));
        // The deleted account's 1000 leaves the total, and the zero default account is all that
        // remains.
        assertEquals(new Amount(0L).getFormattedAmount(), homeBalance(home));
    }

    @Test
    public void theFormRefusesAnEmptyOrTakenName() {
        seedAccount("Bank", 0);
        HomeActivity home = startHome();
        openAccountPanel(home).getView().findViewById(R.id.account_manage_view_add).performClick();
        Fragment save = top(home);

        // OK with the name left empty.
        save.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.account_save_name_cannot_be_empty), alertMessage());
        // Dismisses the error so the next alert read is the new one.
        confirm();

        ((EditText) save.getView().findViewById(R.id.account_save_name)).setText("Bank");
        save.getView().findViewById(R.id.button_ok).performClick();
        // The name must be unique, and the seeded Bank already holds it.
        assertEquals(string(R.string.account_save_non_unique_account), alertMessage());
        confirm();

        assertTrue(top(home) instanceof AccountSaveFragment);
        // Only the seeded Bank and the app's default account exist; neither refusal stored
        // anything.
        assertEquals(2, new AccountService().search(null).size());
    }

    @Test
    public void anAccountIsClosedReopenedAndMadeTheContext() {
        long id = seedAccount("Trip", 5000);
        HomeActivity home = startHome();
        AccountManageView panel = openAccountPanel(home);
        // Closing keeps the account in the list but marks it inactive.
        accountMenu(panel, "Trip", R.id.account_list_popup_menu_close);
        assertFalse(new AccountService().getById(id).isActive());
        TextView name = accountRow(panel, "Trip").findViewById(R.id.account_manage_view_name);
        // A closed account's name is drawn struck through, tested by masking the paint flags.
        assertTrue((name.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        accountRow(panel, "Trip").findViewById(R.id.account_manage_view_popup_menu_container).performClick();
        // A closed account's menu does not offer balance adjustment; the reopen item is then
        // tapped in the same open popup.
        assertFalse(popupOffers(R.id.account_list_popup_menu_adjust_balance));
        popupItem(R.id.account_list_popup_menu_reopen);
        assertTrue(new AccountService().getById(id).isActive());

        // a tap on the row makes it the context: the only checked account and the default
        accountRow(panel, "Trip").performClick();
        // The row tap takes effect once the drawer has finished closing.
        finishDrawerClose(home);
        assertTrue(top(home) instanceof HomeFragment);
        for (Account a : new AccountService().search(null)) {
            // The account's name is the failure message; each account is checked exactly when it
            // is Trip.
            assertEquals(a.getName(), a.getId() == id, a.isChecked());
        }
        assertTrue(new AccountService().getById(id).isDefault());
        // Only Trip is checked now, so the total is its 5000.
        assertEquals(new Amount(5000L).getFormattedAmount(), homeBalance(home));

        // Select all checks every account again, Trip included.
        openAccountPanel(home).getView().findViewById(R.id.account_manage_view_select_all).performClick();
        idle();
        for (Account a : new AccountService().search(null)) {
            assertTrue(a.getName(), a.isChecked());
        }
    }

    @Test
    public void theDefaultAccountCannotBeUnchecked() {
        HomeActivity home = startHome();
        // The app's own default account, present from first start without seeding.
        String personal = new AccountService().getDefault().getName();
        CheckBox check = accountRow(openAccountPanel(home), personal).findViewById(R.id.account_manage_view_is_checked);
        check.performClick();

        // The refusal is an alert, and the box does not stay unchecked.
        assertEquals(string(R.string.account_list_at_default_cannot_be_unchecked), alertMessage());
        assertTrue(check.isChecked());
        AccountService service = new AccountService();
        assertTrue(service.getById(service.getDefault().getId()).isChecked());
    }

    @Test
    public void theBalanceStripOpensTheBalanceSheet() {
        long bank = seedAccount("Bank", 20000);
        // an expense planned for tomorrow counts only while tomorrow is in this month
        FinanceOperationSaveParameters rent = new FinanceOperationSaveParameters();
        rent.setAccountId(bank);
        rent.setCategoryId(new CategoryService().getDefault().getId());
        rent.setType(FinanceOperationType.Expense);
        rent.setAmount(new Amount(5000L));
        rent.setTitle("Rent");
        rent.setOperationDate(DateUtils.getNextDate());
        assertTrue(new FinanceOperationService().save(rent).isSuccess());
        Date monthEnd = new Period(PeriodType.Month).getEnd();
        // Planned is true when tomorrow is not after the month's end; on a month's last day
        // tomorrow falls in the next month, the expense is left out and the strip shows "-".
        boolean planned = !DateUtils.getNextDate().after(monthEnd);

        HomeActivity home = startHome();
        View strip = home.findViewById(R.id.bottom_sheet);
        assertEquals(new Amount(20000L).getFormattedAmount(), homeBalance(home));
        // The strip shows the planned amount in its short format, or "-" when nothing is planned.
        assertEquals(planned ? new Amount(-5000L).getShortFormattedAmount() : "-", text(strip, R.id.balancePlanned));

        strip.performClick();
        idle();
        // The balance sheet is a dialog fragment owned by the home screen's child fragment
        // manager, under this tag.
        DialogFragment sheet = (DialogFragment) top(home).getChildFragmentManager().findFragmentByTag("BalanceBottomSheetDialogFragment");
        // The sheet's root view is reached from one of its views, so the other fields can be read
        // by id.
        View content = sheet.getDialog().findViewById(R.id.balanceAvailable).getRootView();
        assertEquals(new Amount(20000L).getFormattedAmount(), text(content, R.id.balanceCurrent));
        assertEquals(new Amount(planned ? -5000L : 0L).getFormattedAmount(), text(content, R.id.balancePlanned));
        // Available is current plus planned: 20000 + (-5000) = 15000, or 20000 when nothing is
        // planned.
        assertEquals(new Amount(planned ? 15000L : 20000L).getFormattedAmount(), text(content, R.id.balanceAvailable));
        // The sheet's end date is the end of the current month.
        assertEquals(string(R.string.to_with_date, DateUtils.getDateStringToDisplay(monthEnd)), text(content, R.id.dateTo));
    }

    @Test
    public void theAccountPickerTakesSeveralAccounts() {
        seedAccount("Bank", 0);
        seedAccount("Wallet", 0);
        HomeActivity home = startHome();
        // The account field is on the export tab of the import screen.
        openFromDrawer(home, R.id.navigation_import);
        TextView accountsField = home.findViewById(R.id.export_account);
        assertNotNull("the export tab shows no account field", accountsField);
        accountsField.performClick();

        pickFromList("Bank");
        pickFromList("Wallet");
        // Picks are kept only once the dialog's positive button is tapped.
        materialButton(com.afollestad.materialdialogs.DialogAction.POSITIVE);
        // Each chosen name is followed by ", ", the last one too.
        assertEquals("Bank, Wallet, ", accountsField.getText().toString());
    }

    @Test
    public void theAmountPickerComputesAndRefusesWhatItCannot() {
        HomeActivity home = startHome();
        openAccountPanel(home).getView().findViewById(R.id.account_manage_view_add).performClick();
        Fragment save = top(home);
        TextView amount = save.getView().findViewById(R.id.account_save_amount_open);

        // undo after an operator takes back the operator only
        amount.performClick();
        // Keys 12, +, U, +, 3: the undo removes only the first +, so the sum is 12 + 3 = 15, which
        // is 1500 hundredths.
        pickAmount(home, "12+U+3");
        assertEquals(new Amount(1500L).currencyFormat(), amount.getText().toString());

        // an opening amount may be negative
        amount.performClick();
        // 20 - 50.5 = -30.5, that is -3050 hundredths, kept negative as an opening amount.
        pickAmount(home, "20-50.5");
        assertEquals(new Amount(-3050L).currencyFormat(), amount.getText().toString());

        // a division by zero is shown as an error and the picker stays open
        amount.performClick();
        pickAmount(home, "8/0");
        // Picker still open on its tag after the OK tap.
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AmountPickerDialog");
        assertNotNull(picker);
        TextView error = picker.getDialog().findViewById(R.id.operations_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(string(R.string.amount_picker_invalid_amount), error.getText().toString());
        // Cancelling leaves the field at its previous value, -3050.
        picker.getDialog().findViewById(R.id.common_number_picker_cancel).performClick();
        idle();
        assertEquals(new Amount(-3050L).currencyFormat(), amount.getText().toString());

        // where negative amounts are not allowed (a transfer) the result is made positive
        home.onBackPressed();
        idle();
        seedAccount("Bank", 0);
        openFromDrawer(home, R.id.navigation_transfer).getView().findViewById(R.id.common_add_button).performClick();
        // 5 - 8 = -3, shown as 300 hundredths on the transfer form, made positive.
        pickAmount(home, "5-8");
        assertEquals(new Amount(300L).currencyFormat(), text(top(home).getView(), R.id.transfer_save_amount));
    }
}
