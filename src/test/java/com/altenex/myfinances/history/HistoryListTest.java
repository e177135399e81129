/*
 * Drives the History and Uncategorized screens end to end through the helpers inherited from
 * OpsAppTest. Each test seeds operations, starts the app and opens a drawer entry, then works the
 * screen through taps, menus, dialogs and contextual-action-bar commands. It checks the visible
 * rows and, where something is saved, the stored operations read back through the services. Within
 * the long first test each step leaves behind the period, filter or search state that the next
 * step starts from, so moving or dropping a reset step changes the later row counts.
 */
package com.altenex.myfinances.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;
import com.altenex.myfinances.financeoperation.OpsAppTest;
import com.altenex.myfinances.financeoperation.filter.OperationFilterFragment;
import com.altenex.myfinances.transfer.save.TransferSaveView;
import com.altenex.myfinances.uncategorizedoperation.UncategorizedListView;

import org.junit.Test;

import java.util.List;

/** History with its sort, filter, category chip and search, and Uncategorized. */
public class HistoryListTest extends OpsAppTest {

    /**
     * Looked up again on every call rather than kept in a field, because after recreate() or a
     * return from a save form a held reference could belong to the previous screen's views.
     */
    private RecyclerView list() {
        return (RecyclerView) view(R.id.list_recycler);
    }

    /**
     * Opens the search from the options menu and then types into its field; idle() runs afterwards
     * so the filtered rows are in place before the caller reads them.
     */
    private void search(String text) {
        menu(R.id.action_search);
        ((TextView) view(R.id.search_text)).setText(text);
        idle();
    }

    @Test
    public void historyListsTheLastYearSortedFilteredAndSearched() {
        // The four seeds are placed so that the one 400 days back falls outside the default
        // one-year window, while the other three fall inside it.
        seed(FinanceOperationType.Expense, 2000, "Bread", "Supermarket", DateUtils.currentDate());
        seed(FinanceOperationType.Income, 10000, "Bonus", "Salary", daysFromToday(-2));
        seed(FinanceOperationType.Expense, 5000, "Anniversary", "Restaurant", daysFromToday(-10));
        seed(FinanceOperationType.Expense, 1000, "Old", "Restaurant", daysFromToday(-400));
        start();
        drawer(R.id.navigation_history);
        assertTrue(top() instanceof HistoryListView);

        // the last year, newest first, with the sums
        List<String> rows = rows(list());
        // Passing rows.toString() as the message prints the actual rows when a count assertion
        // fails.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0).contains("Bread"));
        assertTrue(rows.get(1).contains("Bonus"));
        assertTrue(rows.get(2).contains("Anniversary"));
        // Within the window the only income is Bonus (10000), expenses are Bread plus Anniversary
        // (2000 + 5000 = 7000), and the total is 10000 - 7000 = 3000; Old is excluded.
        assertEquals(new Amount(10000L).getFormattedAmount(FinanceOperationType.Income), text(R.id.income));
        assertEquals(new Amount(7000L).getFormattedAmount(FinanceOperationType.Expense), text(R.id.expense));
        assertEquals(new Amount(3000L).getFormattedAmount(), text(R.id.total));
        // The period ends today.
        assertEquals(DateUtils.getDateStringToDisplay(daysFromToday(0)), text(R.id.periodEndDateValue));

        // an earlier start brings older operations in
        click(R.id.periodStartDateValue);
        // Starting 500 days back takes in Old, which is 400 days back, so the list grows to four
        // rows with Old last as the oldest.
        pickDate(daysFromToday(-500));
        assertEquals(DateUtils.getDateStringToDisplay(daysFromToday(-500)), text(R.id.periodStartDateValue));
        rows = rows(list());
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.get(3).contains("Old"));
        click(R.id.periodStartDateValue);
        // Putting the start back to 365 days before today drops Old again, so every later count is
        // taken over the three recent operations.
        pickDate(daysFromToday(-365));

        // sorted by title
        menu(R.id.operation_sort_action);
        // The first item of the sort dialog orders rows by title: Anniversary, Bonus, Bread, so
        // Anniversary comes first and Bread third.
        alertItem(0);
        rows = rows(list());
        assertTrue(rows.toString(), rows.get(0).contains("Anniversary") && rows.get(2).contains("Bread"));

        // the category chip
        click(R.id.categoriesValue);
        // Restaurant holds both Anniversary and Old, but Old lies outside the restored window, so
        // only one row is left.
        pickCategory("Restaurant");
        assertEquals("Restaurant", text(R.id.categoriesValue));
        rows = rows(list());
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0).contains("Anniversary"));
        // Clearing the chip sets its label back to the "all" string and brings the three rows
        // back.
        click(R.id.categoriesClear);
        assertEquals(string(R.string.common_all), text(R.id.categoriesValue));
        assertEquals(3, rows(list()).size());

        // more filters: incomes only
        menu(R.id.action_filter);
        assertTrue(top() instanceof OperationFilterFragment);
        assertEquals(View.VISIBLE, view(R.id.section_date_from).getVisibility());
        ((CheckBox) view(R.id.operation_filter_expense)).setChecked(false);
        click(R.id.button_ok);
        assertTrue(top() instanceof HistoryListView);
        // While extra filters are in force, the label switches to the "applied" text; it returns
        // to the plain text once they are cleared.
        assertEquals(string(R.string.more_filters_applied), text(R.id.moreFilters));
        rows = rows(list());
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0).contains("Bonus"));

        // a reversed date range is refused
        click(R.id.moreFilters);
        ((CheckBox) view(R.id.operation_filter_expense)).setChecked(true);
        // Picking a from-date of tomorrow and a to-date of yesterday puts the start after the end;
        // OK then keeps the form open and shows the refusal message.
        click(R.id.operation_filter_date_from);
        pickDate(daysFromToday(1));
        click(R.id.operation_filter_date_to);
        pickDate(daysFromToday(-1));
        click(R.id.button_ok);
        assertTrue(top() instanceof OperationFilterFragment);
        assertEquals(string(R.string.filter_date_from_after_date_to), alertMessage());
        // amounts from 50
        click(R.id.button_clear);
        click(R.id.operation_filter_amount_from);
        keypad("50");
        click(R.id.button_ok);
        rows = rows(list());
        // Two rows remain, Bonus and Anniversary; Bread, the smallest amount, is the only one
        // dropped.
        assertEquals(rows.toString(), 2, rows.size());
        assertFalse(rows.toString().contains("Bread"));
        click(R.id.moreFilters);
        // Clearing once more removes the amount bound so the later steps see all three rows.
        click(R.id.button_clear);
        click(R.id.button_ok);
        assertEquals(string(R.string.more_filters), text(R.id.moreFilters));

        // the filter outlives a recreation of the screen
        click(R.id.categoriesValue);
        pickCategory("Salary");
        // The category chip picked before recreate() must survive it, both as the chip's label and
        // as the one Salary row.
        recreate();
        assertTrue(top() instanceof HistoryListView);
        assertEquals("Salary", text(R.id.categoriesValue));
        assertEquals(1, rows(list()).size());
        // Cleared so the search step starts from all three rows.
        click(R.id.categoriesClear);

        // the search keeps the rows whose texts match; a selection among them is totalled
        search("b");
        rows = rows(list());
        assertEquals(rows.toString(), 2, rows.size());
        assertFalse(rows.toString().contains("Anniversary"));
        selectRow(list(), "Bread");
        // Selecting the Bread expense alone gives a selection total of -2000, so expenses count as
        // negative in the subtitle.
        assertEquals(new Amount(-2000L).getFormattedAmount(), cabBar().getSubtitle().toString());
        // back ends the selection, then the search
        back();
        // The first back press ends the selection, leaving no action bar; the second closes the
        // search and restores the three rows.
        assertNull(cabBar());
        back();
        assertTrue(top() instanceof HistoryListView);
        assertEquals(3, rows(list()).size());
    }

    @Test
    public void operationIsAddedAndEditedFromHistory() {
        seed(FinanceOperationType.Expense, 2000, "Bread", "Supermarket", daysFromToday(-5));
        start();
        drawer(R.id.navigation_history);
        click(R.id.common_add_button);
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        // The new operation is entered with only an amount and a title; it lands above Bread,
        // which is dated five days back, since the list puts the newest first.
        keypad("30");
        type(R.id.finance_operation_save_title, "Fuel");
        click(R.id.button_ok);
        assertTrue(top() instanceof HistoryListView);
        List<String> rows = rows(list());
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0).contains("Fuel"));

        // Tapping a row opens the save form filled with that operation; after saving, the edited
        // title shows in row 1, below Fuel.
        tapRow(list(), "Bread");
        assertEquals("Bread", text(R.id.finance_operation_save_title));
        type(R.id.finance_operation_save_title, "Rolls");
        click(R.id.button_ok);
        assertTrue(top() instanceof HistoryListView);
        assertTrue(rows(list()).get(1).contains("Rolls"));
    }

    @Test
    public void selectionShowsItsTotalAndIsRecategorizedOrDeleted() {
        long bread = seed(FinanceOperationType.Expense, 2000, "Bread", "Supermarket", DateUtils.currentDate());
        long bonus = seed(FinanceOperationType.Income, 10000, "Bonus", "Salary", DateUtils.currentDate());
        // The Savings account adds an opening-balance row, which is why the list holds three rows
        // for two seeded operations.
        seedAccount("Savings", 50000);
        start();
        drawer(R.id.navigation_history);
        assertEquals(3, rows(list()).size());

        selectRow(list(), "Bread");
        selectRow(list(), "Bonus");
        // The selection total nets the income and the expense: 10000 - 2000 = 8000.
        assertEquals(new Amount(8000L).getFormattedAmount(), cabBar().getSubtitle().toString());
        cab(R.id.operation_change_category_action);
        pickCategory("Restaurant");
        assertTrue(top() instanceof HistoryListView);
        // Both selected operations, one of them an income, are stored under Restaurant after a
        // single category pick.
        assertEquals("Restaurant", new FinanceOperationService().getById(bread).getCategoryName());
        assertEquals("Restaurant", new FinanceOperationService().getById(bonus).getCategoryName());

        selectRow(list(), "Bread");
        cab(R.id.operation_delete_action);
        assertEquals(string(R.string.operation_list_delete_confirmation), alertMessage());
        // The deletion happens only after the positive button of the confirmation dialog; the
        // selection then ends.
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(new FinanceOperationService().getById(bread));
        assertFalse(rows(list()).toString().contains("Bread"));
        assertNull(cabBar());

        // the opening balance of an account can be neither edited, recategorized nor deleted
        tapRow(list(), "Savings");
        // An opening balance is refused at each of the three actions (tap to edit, recategorize,
        // delete), each with its own message, and it stays in the list.
        assertEquals(string(R.string.operation_list_cannot_edit_balance_open), alertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        selectRow(list(), "Savings");
        cab(R.id.operation_change_category_action);
        assertEquals(string(R.string.operation_list_cannot_recategorize_transfer_or_balance_open), alertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        cab(R.id.operation_delete_action);
        assertEquals(string(R.string.operation_list_cannot_delete_balance_open), alertMessage());
        // Two rows remain: Bonus and the Savings opening balance.
        assertEquals(2, rows(list()).size());
    }

    @Test
    public void uncategorizedOperationsAreListedAndRecategorized() {
        // Only the operation saved under Uncategorized is listed; Bread is left out, and the chip
        // shows the fixed category.
        long lost = seed(FinanceOperationType.Expense, 700, "Parking", "Uncategorized", DateUtils.currentDate());
        seed(FinanceOperationType.Expense, 2000, "Bread", "Supermarket", DateUtils.currentDate());
        start();
        drawer(R.id.navigation_unassigned);
        assertTrue(top() instanceof UncategorizedListView);
        List<String> rows = rows(list());
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0).contains("Parking"));
        assertEquals("Uncategorized", text(R.id.categoriesValue));

        // its filter keeps the category
        menu(R.id.action_filter);
        // In this list's filter form the category field is disabled, so the list's category cannot
        // be changed from there.
        assertFalse(view(R.id.operation_filter_category).isEnabled());
        click(R.id.button_ok);

        selectRow(list(), "Parking");
        cab(R.id.operation_change_category_action);
        pickCategory("Car");
        assertTrue(top() instanceof UncategorizedListView);
        // Once moved to Car, the operation leaves the list, and the empty list shows the no_data
        // view.
        assertEquals("Car", new FinanceOperationService().getById(lost).getCategoryName());
        assertEquals(0, rows(list()).size());
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
    }

    @Test
    public void transferOpensItsOwnFormWhoseTitleIsEnteredInADialog() {
        long wallet = seedAccount("Wallet");
        TransferSaveParameters p = new TransferSaveParameters();
        // The transfer is saved directly through TransferService, from the default account to
        // Wallet, rather than through its form.
        p.setSourceAccountId(new AccountService().getDefault().getId());
        p.setTargetAccountId(wallet);
        p.setAmount(new Amount(1500L));
        p.setTitle("Cash");
        p.setOperationDate(DateUtils.currentDate());
        assertTrue(new TransferService().save(p).isSuccess());
        start();
        drawer(R.id.navigation_history);
        assertEquals(rows(list()).toString(), 2, rows(list()).size());   // the expense and the income

        // Tapping a transfer row opens the transfer form, not the operation save form.
        tapRow(list(), "Cash");
        assertTrue(top() instanceof TransferSaveView);
        assertEquals("Cash", text(R.id.transfer_save_title));
        // free text is entered in a dialog
        click(R.id.transfer_save_title);
        // The title dialog is found by the fragment tag "dialog", and its text field starts with
        // the current title.
        EditText input = find(dialog("dialog").getWindow().getDecorView(), EditText.class);
        assertEquals("Cash", input.getText().toString());
        input.setText("Pocket money");
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pocket money", text(R.id.transfer_save_title));
        click(R.id.button_ok);

        assertTrue(top() instanceof HistoryListView);
        List<String> rows = rows(list());
        // Renaming is applied to both sides: both rows and every stored operation carry the new
        // title.
        assertTrue(rows.toString(), rows.get(0).contains("Pocket money") && rows.get(1).contains("Pocket money"));
        for (FinanceOperation op : operations()) assertEquals("Pocket money", op.getTitle());

        // deleting one side deletes the transfer
        selectRow(list(), "Pocket money");
        cab(R.id.operation_delete_action);
        alertButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting the one selected side leaves no stored operations, so the other side went with
        // it, and the empty view appears.
        assertEquals(0, operations().size());
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
    }
}
