/*
 * Drives the home screen's operation list through the OpsAppTest helpers. Operations are seeded
 * through the services before start(), and each assertion reads the list's rows as text: row 0 is
 * the month's sum, then a day header with its sum, then that day's operations. The first test taps
 * an opening-balance row and steps back a month. The second narrows the list through the filter
 * screen, whose choices are still shown when it is reopened, until they are cleared.
 */
package com.altenex.myfinances.financeoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.financeoperation.filter.OperationFilterFragment;
import com.altenex.myfinances.home.HomeFragment;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The home operations tab: the month's operations by day, the period steps, the filter. */
public class OperationListTest extends OpsAppTest {

    /**
     * The day is set to 1 before stepping back a month, so the result is always the first of the
     * previous month. For example, on 31 March it gives 1 February, a date outside the current
     * month whatever today is.
     */
    private static Date firstDayOfLastMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.currentDate());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return c.getTime();
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.operation_list);
    }

    @Test
    public void monthsOperationsAreListedByDayWithTheirSums() {
        Date today = DateUtils.currentDate();
        seed(FinanceOperationType.Expense, 2000, "Bread", "Supermarket", today);
        seed(FinanceOperationType.Income, 10000, "Bonus", "Salary", today);
        seed(FinanceOperationType.Expense, 3000, "Taxi", "Car", firstDayOfLastMonth());
        // The 50000 opening amount counts in this month too. The month's sum is 10000 - 2000 +
        // 50000 = 58000, while Taxi, dated last month, is left out.
        seedAccount("Savings", 50000);
        start();

        // a sum row, then today with its sum and its three operations (one the new account's opening)
        List<String> rows = rows(list());
        // Five rows: the sum, today's header, then Bread, Bonus and the Savings opening-balance
        // operation.
        assertEquals(rows.toString(), 5, rows.size());
        assertEquals(new Amount(58000L).getFormattedAmount(), rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains(DateUtils.getRelativeDateString(today)));
        assertTrue(rows.get(1), rows.get(1).contains(new Amount(58000L).getFormattedAmount()));
        assertTrue(rowText(list(), "Bread").contains(new Amount(2000L).getFormattedAmount(FinanceOperationType.Expense)));
        assertTrue(rowText(list(), "Bonus").contains(new Amount(10000L).getFormattedAmount(FinanceOperationType.Income)));
        assertFalse(rows.toString().contains("Taxi"));

        // an opening balance cannot be edited
        tapRow(list(), "Savings");
        // Tapping an opening-balance row shows this refusal instead of the form. After OK, the
        // home screen is still on top.
        assertEquals(string(R.string.operation_list_cannot_edit_balance_open), alertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof HomeFragment);

        // the previous month shows its own operations
        click(R.id.prev_btn);
        // Last month holds only Taxi: the sum row, its day header and the operation. The sum is
        // -3000 because an expense subtracts.
        rows = rows(list());
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(2), rows.get(2).contains("Taxi"));
        assertTrue(rows.get(2), rows.get(2).contains(new Amount(3000L).getFormattedAmount(FinanceOperationType.Expense)));
        assertEquals(new Amount(-3000L).getFormattedAmount(), rows.get(0));
    }

    @Test
    public void listIsFilteredByAccountAndByCategory() {
        // This account is opened with no amount, and the five rows expected below are the sum,
        // today's header, Coffee, Bread and Bonus.
        long wallet = seedAccount("Wallet");
        Date today = DateUtils.currentDate();
        seed(wallet, FinanceOperationType.Expense, 500, "Coffee", "Restaurant", today);
        seed(FinanceOperationType.Expense, 2000, "Bread", "Supermarket", today);
        seed(FinanceOperationType.Income, 10000, "Bonus", "Salary", today);
        start();
        assertEquals(rows(list()).toString(), 5, rows(list()).size());

        menu(R.id.action_home_filter);
        assertTrue(top() instanceof OperationFilterFragment);
        // the month is chosen on the home screen, so the filter has no dates
        assertEquals(View.GONE, view(R.id.section_date_from).getVisibility());
        // The account is chosen in a list dialog, and pickInDialog taps its row by text.
        click(R.id.operation_filter_account);
        pickInDialog("Wallet");
        assertEquals("Wallet", text(R.id.operation_filter_account));
        click(R.id.button_ok);
        assertTrue(top() instanceof HomeFragment);
        List<String> rows = rows(list());
        // Only the wallet's operation is left: the sum, the header and Coffee.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(2), rows.get(2).contains("Coffee"));

        menu(R.id.action_home_filter);
        assertEquals("Wallet", text(R.id.operation_filter_account));
        // Clear drops the wallet choice before the category is set, so the next list is filtered
        // by category alone.
        click(R.id.button_clear);
        click(R.id.operation_filter_category);
        pickCategory("Salary");
        assertEquals("Salary", text(R.id.operation_filter_category));
        click(R.id.button_ok);
        rows = rows(list());
        // Only Bonus, the Salary operation, is left.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(2), rows.get(2).contains("Bonus"));

        // expenses only: the category filter stays, so nothing is left
        menu(R.id.action_home_filter);
        ((CheckBox) view(R.id.operation_filter_income)).setChecked(false);
        // Bonus is an income, so with incomes turned off only one row remains, against three
        // before.
        click(R.id.button_ok);
        assertEquals(rows(list()).toString(), 1, rows(list()).size());
    }
}
