/*
 * Tests transfers between accounts through the screens and checks the results in the services and
 * directly in the database. Each test seeds accounts with opening balances in hundredths, may save
 * transfers through TransferService, and starts HomeActivity. It then drives the fragments with
 * the shared Screens helpers for rows, list picks, the amount picker, alerts and menus. After a
 * save, edit or delete, it checks account balances, the transfer list and the output of
 * transferOperations. That helper reads the finance operations filed under the special transfer
 * category: an expense on the source and an income on the target. Validation tests check that the
 * save screen and the filter show an alert and stay on top instead of saving.
 */
package com.altenex.myfinances.transfer;

import static com.altenex.myfinances.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSearchCriteria;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.home.HomeFragment;
import com.altenex.myfinances.transfer.filter.TransferFilterFragment;
import com.altenex.myfinances.transfer.list.TransferListView;
import com.altenex.myfinances.transfer.save.TransferSaveView;

import org.junit.Test;

import java.util.ArrayList;

/** Transfers between accounts: the save screen, the list with its filter, editing and deleting. */
public class TransferScreensTest extends AppTest {

    /**
     * Saves a transfer dated today and returns its new id. Amounts are hundredths, so 10000 is
     * shown as the currencyFormat of 100.00.
     */
    static long transfer(long from, long to, long hundredths, String title) {
        TransferSaveParameters p = new TransferSaveParameters();
        p.setSourceAccountId(from);
        p.setTargetAccountId(to);
        p.setAmount(new Amount(hundredths));
        p.setTitle(title);
        p.setOperationDate(DateUtils.currentDate());
        return new TransferService().save(p).getEntityId();
    }

    /**
     * Returns the raw balance in hundredths: Bank seeded with 100000 reads 75000 after a 25000
     * transfer out.
     */
    private static long balance(long account) {
        return new AccountService().getById(account).getBalance().getValue();
    }

    /**
     * The cast throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Every list fragment used here keeps its rows in a recycler with the id list_recycler.
     */
    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.list_recycler);
    }

    /**
     * The failure message lists every title the list holds, so a missing row shows what was there
     * instead.
     */
    private static View transferRow(Fragment list, String title) {
        View row = row(list(list), R.id.operation_list_item_title, title);
        assertNotNull("no row " + title + " in " + texts(list(list), R.id.operation_list_item_title), row);
        return row;
    }

    /** Rows of the transfer category: amount, type, account of each of the transfer's operations. */
    private static String transferOperations() {
        // Both operations a transfer creates are filed under this special category, which is how
        // the query below finds them.
        long transferCategory = new CategoryService().getSpecial(SpecialCategoryType.Transfer).getId();
        // Ordering by _id gives insertion order, so the source's expense comes before the target's
        // income, as the first test expects.
        Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery(
                "select Amount, Type, AccountId, Title from FinanceOperation where CategoryId = ? order by _id",
                new String[]{String.valueOf(transferCategory)});
        StringBuilder b = new StringBuilder();
        try {
            while (c.moveToNext()) {
                // Each row becomes "amount type account title;". For example, a 250.00 transfer
                // from Bank gives "25000 1 <bank id> <title>;".
                b.append(c.getLong(0)).append(' ').append(c.getInt(1)).append(' ').append(c.getLong(2)).append(' ').append(c.getString(3)).append(';');
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            c.close();
        }
        return b.toString();
    }

    @Test
    public void aTransferIsMadeFromTheAccountMenu() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        HomeActivity home = startHome();
        // Finds Bank's row in the account panel so that its own popup menu opens the transfer
        // form.
        View bankRow = row(((RecyclerView) openAccountPanel(home).getView().findViewById(R.id.account_manage_view_recycler)),
                R.id.account_manage_view_name, "Bank");
        bankRow.findViewById(R.id.account_manage_view_popup_menu_container).performClick();
        popupItem(R.id.account_list_popup_menu_new_transfer);

        Fragment save = top(home);
        assertTrue(save instanceof TransferSaveView);
        // The source is prefilled with the account whose menu was used.
        assertEquals("Bank", text(save.getView(), R.id.transfer_source_account));
        // 250 becomes 25000 hundredths.
        pickAmount(home, "250");   // the amount picker opens by itself on a new transfer
        save.getView().findViewById(R.id.transfer_target_account).performClick();
        pickFromList("Wallet");
        assertEquals("Wallet", text(save.getView(), R.id.transfer_target_account));
        // Once both accounts are chosen, the title is filled from the template with the source and
        // target names.
        String title = string(R.string.transfer_title_tempalte, "Bank", "Wallet");
        assertEquals(title, text(save.getView(), R.id.transfer_save_title));
        save.getView().findViewById(R.id.button_ok).performClick();

        // A successful save pops the form and returns to the home screen.
        assertTrue(top(home) instanceof HomeFragment);
        // 100000 − 25000 = 75000 left in Bank; Wallet goes from 0 to 25000.
        assertEquals(75000L, balance(bank));
        assertEquals(25000L, balance(wallet));
        ArrayList<Transfer> transfers = new TransferService().getTransferList(new TransferSearchCriteria());
        assertEquals(1, transfers.size());
        assertEquals(title, transfers.get(0).getTitle());
        // an expense (type 1) on the source and an income (type 0) on the target
        assertEquals("25000 1 " + bank + " " + title + ";25000 0 " + wallet + " " + title + ";", transferOperations());
    }

    @Test
    public void transfersAreListedAndFilteredByAccount() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        long card = seedAccount("Card", 0);
        // Two transfers in different directions, so the account filter below can drop one of them.
        transfer(bank, wallet, 10000, "Pocket money");
        transfer(card, bank, 5000, "Card payoff");
        HomeActivity home = startHome();

        Fragment transfers = openFromDrawer(home, R.id.navigation_transfer);
        assertTrue(transfers instanceof TransferListView);
        // texts joins the row titles with a "|" after each one, so two rows give "Card
        // payoff|Pocket money|".
        assertEquals("Card payoff|Pocket money|", texts(list(transfers), R.id.operation_list_item_title));
        // The row shows the amount formatted the same way Amount.currencyFormat formats 10000.
        assertEquals(new Amount(10000L).currencyFormat(), text(transferRow(transfers, "Pocket money"), R.id.operation_list_item_amount));

        menuItem(home, R.id.action_filter);
        Fragment filter = top(home);
        assertTrue(filter instanceof TransferFilterFragment);
        filter.getView().findViewById(R.id.operation_filter_account).performClick();
        // Wallet is in Pocket money (Bank→Wallet) but not in Card payoff (Card→Bank), so only the
        // first remains.
        pickFromList("Wallet");
        filter.getView().findViewById(R.id.button_ok).performClick();

        transfers = top(home);
        assertTrue(transfers instanceof TransferListView);
        assertEquals("Pocket money|", texts(list(transfers), R.id.operation_list_item_title));

        // the filter opens again with the account chosen; an amount range narrows it further
        menuItem(home, R.id.action_filter);
        filter = top(home);
        assertEquals("Wallet", text(filter.getView(), R.id.operation_filter_account));
        filter.getView().findViewById(R.id.operation_filter_amount_from).performClick();
        // A lower bound of 200 (20000 hundredths) is above Pocket money's 10000, so the list
        // empties and the no_data view shows.
        pickAmount(home, "200");
        filter.getView().findViewById(R.id.button_ok).performClick();
        transfers = top(home);
        assertEquals("", texts(list(transfers), R.id.operation_list_item_title));
        assertEquals(View.VISIBLE, transfers.getView().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void aTransferIsEditedFromTheList() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        long id = transfer(bank, wallet, 10000, "Pocket money");
        HomeActivity home = startHome();
        Fragment transfers = openFromDrawer(home, R.id.navigation_transfer);

        // Tapping a row opens the same save view in edit mode, titled with the edit string.
        transferRow(transfers, "Pocket money").performClick();
        Fragment save = top(home);
        assertTrue(save instanceof TransferSaveView);
        assertEquals(string(R.string.title_transfer_edit), home.getTitle().toString());
        assertEquals("Bank", text(save.getView(), R.id.transfer_source_account));
        assertEquals("Wallet", text(save.getView(), R.id.transfer_target_account));
        // On a new transfer the amount picker opens by itself; on edit no fragment with its tag
        // exists.
        assertNull("no amount picker on edit", home.getSupportFragmentManager().findFragmentByTag("AmountPickerDialog"));
        save.getView().findViewById(R.id.transfer_save_amount).performClick();
        // 40 becomes 4000 hundredths, replacing the old 10000.
        pickAmount(home, "40");
        save.getView().findViewById(R.id.button_ok).performClick();

        transfers = top(home);
        assertTrue(transfers instanceof TransferListView);
        assertEquals(new Amount(4000L).currencyFormat(), text(transferRow(transfers, "Pocket money"), R.id.operation_list_item_amount));
        assertEquals(4000L, (long) new TransferService().getById(id).getAmount().getValue());
        // Balances reflect only the new amount: 100000 − 4000 = 96000 and 0 + 4000 = 4000, with no
        // trace of the old 10000.
        assertEquals(96000L, balance(bank));
        assertEquals(4000L, balance(wallet));
        // "a;b;".split(";") drops the trailing empty string and gives 2, so editing kept exactly
        // two operations instead of adding another pair.
        assertEquals(2, transferOperations().split(";").length);
    }

    @Test
    public void aTransferIsDeletedFromTheList() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        transfer(bank, wallet, 10000, "Pocket money");
        HomeActivity home = startHome();
        Fragment transfers = openFromDrawer(home, R.id.navigation_transfer);

        // A long click starts the list's action mode, which holds the delete action.
        transferRow(transfers, "Pocket money").performLongClick();
        actionModeItem(home, R.id.transfer_delete_action);
        assertEquals(string(R.string.operation_list_delete_confirmation), alertMessage());
        // Confirming the alert performs the delete; the list then shows its no_data view.
        confirm();

        assertEquals(View.VISIBLE, transfers.getView().findViewById(R.id.no_data).getVisibility());
        assertTrue(new TransferService().getTransferList(new TransferSearchCriteria()).isEmpty());
        assertEquals("", transferOperations());
        // Both balances return to their seeded values once the transfer and its operations are
        // gone.
        assertEquals(100000L, balance(bank));
        assertEquals(0L, balance(wallet));
    }

    @Test
    public void aTransferOpensFromTheOperationList() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        transfer(bank, wallet, 10000, "Pocket money");
        HomeActivity home = startHome();

        // The home screen's recent-operations list also shows transfers, titled in
        // last_operation_first_line.
        RecyclerView operations = home.findViewById(R.id.operation_list);
        View row = row(operations, R.id.last_operation_first_line, "Pocket money");
        assertNotNull(texts(operations, R.id.last_operation_first_line), row);
        // Tapping a transfer there opens the transfer save view rather than an operation form.
        row.performClick();

        Fragment save = top(home);
        assertTrue(save instanceof TransferSaveView);
        assertEquals("Bank", text(save.getView(), R.id.transfer_source_account));
        assertEquals("Wallet", text(save.getView(), R.id.transfer_target_account));
        assertEquals(new Amount(10000L).currencyFormat(), text(save.getView(), R.id.transfer_save_amount));
    }

    @Test
    public void theSaveScreenRefusesTheSameAccountAndNoAccount() {
        seedAccount("Bank", 100000);
        HomeActivity home = startHome();
        Fragment transfers = openFromDrawer(home, R.id.navigation_transfer);
        // The add button on the transfer list opens an empty save form.
        transfers.getView().findViewById(R.id.common_add_button).performClick();
        Fragment save = top(home);
        assertTrue(save instanceof TransferSaveView);
        // The amount picker opens by itself on a new form, so the amount is set before any account
        // is chosen.
        pickAmount(home, "10");

        // With no accounts chosen, OK shows the empty-account alert.
        save.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.transfer_save_account_cannot_be_empty), alertMessage());
        confirm();

        save.getView().findViewById(R.id.transfer_source_account).performClick();
        pickFromList("Bank");
        save.getView().findViewById(R.id.transfer_target_account).performClick();
        pickFromList("Bank");
        // The same account on both sides shows a different alert.
        save.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.transfer_save_same_account), alertMessage());
        confirm();

        // After either alert the form stays on top and nothing is saved.
        assertTrue(top(home) instanceof TransferSaveView);
        assertTrue(new TransferService().getTransferList(new TransferSearchCriteria()).isEmpty());
    }

    @Test
    public void anEditedTitleNoLongerFollowsTheAccounts() {
        seedAccount("Bank", 100000);
        seedAccount("Wallet", 0);
        seedAccount("Card", 0);
        HomeActivity home = startHome();
        Fragment transfers = openFromDrawer(home, R.id.navigation_transfer);
        transfers.getView().findViewById(R.id.common_add_button).performClick();
        Fragment save = top(home);
        pickAmount(home, "10");
        save.getView().findViewById(R.id.transfer_source_account).performClick();
        pickFromList("Bank");
        save.getView().findViewById(R.id.transfer_target_account).performClick();
        pickFromList("Wallet");
        // The title follows the template while it has not been edited.
        assertEquals(string(R.string.transfer_title_tempalte, "Bank", "Wallet"), text(save.getView(), R.id.transfer_save_title));

        // the title is typed in its own dialog
        save.getView().findViewById(R.id.transfer_save_title).performClick();
        // idle() lets the title dialog show before it is looked up under the tag "dialog".
        idle();
        DialogFragment input = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        // The dialog's EditText is found by searching its decor view, and it starts with the
        // current title.
        EditText edit = findEditText(input.getDialog().getWindow().getDecorView());
        assertEquals(string(R.string.transfer_title_tempalte, "Bank", "Wallet"), edit.getText().toString());
        edit.setText("Savings plan");
        // The positive button copies the typed text into the title field.
        alertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Savings plan", text(save.getView(), R.id.transfer_save_title));

        save.getView().findViewById(R.id.transfer_target_account).performClick();
        pickFromList("Card");
        // Once the title has been typed, a new target account no longer rewrites it.
        assertEquals("Savings plan", text(save.getView(), R.id.transfer_save_title));
        save.getView().findViewById(R.id.button_ok).performClick();

        Transfer saved = new TransferService().getTransferList(new TransferSearchCriteria()).get(0);
        assertEquals("Savings plan", saved.getTitle());
        // The saved transfer keeps the typed title and the last target chosen.
        assertEquals("Card", saved.getTargetAccountName());
    }

    @Test
    public void editingATransferKeepsItsNote() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        // a note comes with transfers from sync; the app's form has no note field
        TransferSaveParameters p = new TransferSaveParameters();
        p.setSourceAccountId(bank);
        p.setTargetAccountId(wallet);
        p.setAmount(new Amount(10000L));
        p.setTitle("Pocket money");
        p.setNote("for the trip");
        p.setOperationDate(DateUtils.currentDate());
        // Saved through the service with a note, which the form cannot set.
        long id = new TransferService().save(p).getEntityId();

        HomeActivity home = startHome();
        Fragment transfers = openFromDrawer(home, R.id.navigation_transfer);
        transferRow(transfers, "Pocket money").performClick();
        Fragment save = top(home);
        save.getView().findViewById(R.id.transfer_save_amount).performClick();
        pickAmount(home, "40");
        save.getView().findViewById(R.id.button_ok).performClick();

        // The Transfer row is read directly because the note is not shown anywhere on the screens.
        Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery(
                "select Note, Amount from Transfer where _id = ?", new String[]{String.valueOf(id)});
        try {
            assertTrue(c.moveToFirst());
            // The amount changed to 4000 while the note from the first save survived the edit.
            assertEquals(4000L, c.getLong(1));
            assertEquals("for the trip", c.getString(0));
        } finally {
            c.close();
        }
    }

    @Test
    public void theFilterRefusesDatesInTheWrongOrderAndClears() {
        long bank = seedAccount("Bank", 100000);
        long wallet = seedAccount("Wallet", 0);
        transfer(bank, wallet, 10000, "Pocket money");
        HomeActivity home = startHome();
        openFromDrawer(home, R.id.navigation_transfer);
        menuItem(home, R.id.action_filter);
        Fragment filter = top(home);

        filter.getView().findViewById(R.id.operation_filter_date_from).performClick();
        // A from-date later than the to-date, so OK must refuse.
        pickDate(2030, 5, 20);
        filter.getView().findViewById(R.id.operation_filter_date_to).performClick();
        pickDate(2030, 5, 10);
        filter.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.filter_date_from_after_date_to), alertMessage());
        confirm();
        // After the alert the filter stays on top and is not applied.
        assertTrue(top(home) instanceof TransferFilterFragment);

        // Clear empties both date fields; pressing OK then shows the unfiltered list with the one
        // transfer.
        filter.getView().findViewById(R.id.button_clear).performClick();
        assertEquals("", text(filter.getView(), R.id.operation_filter_date_from));
        assertEquals("", text(filter.getView(), R.id.operation_filter_date_to));
        filter.getView().findViewById(R.id.button_ok).performClick();
        Fragment transfers = top(home);
        assertTrue(transfers instanceof TransferListView);
        assertEquals("Pocket money|", texts(list(transfers), R.id.operation_list_item_title));
    }

    /**
     * Searches the view tree depth first and returns the first EditText found, or null if there is
     * none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
