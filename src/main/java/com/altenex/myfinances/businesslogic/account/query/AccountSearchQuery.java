/*
 * Lists accounts with balances computed from their operations, ordered with the default account
 * first, then active accounts, then by name. BuildQuery appends correlated sub-selects that sum
 * expense and income amounts per account up to today and, when the criteria ask, over the current
 * period. parseCursor reads the fixed columns, then the sums, by position, and derives each
 * balance as income minus expense.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSearchCriteria;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class AccountSearchQuery extends BaseQuery<ArrayList<Account>>
{
    private AccountSearchCriteria criteria;

    public AccountSearchQuery(AccountSearchCriteria criteria)
    {
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery()
    {
        // Eleven fixed columns take cursor positions 0 to 10, and parseCursor reads them in this
        // exact order.
        String query = "select " +
                "account._ID, " +
                "account.Name, " +
                "account.AmountOpen, " +
                "account.DateOpen, " +
                "account.IsDefault, " +
                "account.IsChecked, " +
                "account.IsActive, " +
                "account.DeactivationDate, " +
                "account.CreateDate, " +
                "account.UpdateDate, " +
                "account.Identifier";

        // Expense must be appended before Income because parseCursor reads the expense sum at
        // position 11 and the income sum at 12. The monthly pair follows at 13 and 14 in the same
        // order.
        query += this.generateTotalBalanceSubSelect(FinanceOperationType.Expense);
        query += this.generateTotalBalanceSubSelect(FinanceOperationType.Income);

        // A null criteria is accepted: no monthly sums are added and inactive accounts are listed.
        if (this.criteria != null && this.criteria.isShowMonthlyBalance())
        {
            // The period's start is the lower date bound of the monthly sums, and today is the
            // upper bound.
            Period currentPeriod = new Period(PeriodType.Month);
            query += this.generateMontyBalanceSubSelect(FinanceOperationType.Expense, currentPeriod);
            query += this.generateMontyBalanceSubSelect(FinanceOperationType.Income, currentPeriod);
        }

        query += " from Account account " +
                "where 1 = 1";

        if (this.criteria != null && !this.criteria.isShowClosed())
            query += " and account.IsActive = 1";

        query += " order by account.IsDefault desc, account.IsActive desc, account.Name asc";

        return query;
    }

    private String generateTotalBalanceSubSelect(FinanceOperationType operationType)
    {
        // The alias only names the column. parseCursor reads by position, not by this name.
        String totalField = (operationType == FinanceOperationType.Expense) ? "TotalExpenseSum" : "TotalIncomeSum";
        // Operations dated after today are excluded, so future-dated entries do not count toward
        // the balance.
        String query = ", (select sum(financeOperation.Amount) from FinanceOperation financeOperation " +
                "where financeOperation.AccountId = account._ID and " +
                "financeOperation.Type = " + operationType.getValue() + " and " +
                "financeOperation.OperationDate <= '" + DateUtils.getDateString(DateUtils.currentDate()) + "') as " + totalField;

        return query;
    }

    private String generateMontyBalanceSubSelect(FinanceOperationType operationType, Period currentPeriod)
    {
        String totalField = (operationType == FinanceOperationType.Expense) ? "ExpenseSum" : "IncomeSum";
        // Both bounds are inclusive, so operations from the period start through today are summed.
        String query = ", (select sum(financeOperation.Amount) from FinanceOperation financeOperation " +
                "where financeOperation.AccountId = account._ID and " +
                "financeOperation.Type = " + operationType.getValue() + " and " +
                "financeOperation.OperationDate >= '" + DateUtils.getDateString(currentPeriod.getStart()) + "' and " +
                "financeOperation.OperationDate <= '" + DateUtils.getDateString(DateUtils.currentDate()) + "') as " + totalField;

        return query;
    }

    @Override
    protected ArrayList<Account> parseCursor(Cursor cursor)
    {
        ArrayList<Account> result = new ArrayList<Account>();
        // On an empty result the cursor is already after the last row, so the loop never runs and
        // an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            Account account = new Account();
            account.setId(cursor.getLong(0));
            account.setName(cursor.getString(1));
            account.setAmountOpen(cursor.getLong(2));
            account.setDateOpen(DateUtils.parseFromDateString(cursor.getString(3)));
            account.setDefault(BooleanUtils.parseFromInt(cursor.getInt(4)));
            account.setChecked(BooleanUtils.parseFromInt(cursor.getInt(5)));
            account.setActive(BooleanUtils.parseFromInt(cursor.getInt(6)));
            account.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(7)));
            account.setCreateDate(DateUtils.parseFromDateTimeString(cursor.getString(8)));
            account.setUpdateDate(DateUtils.parseFromDateTimeString(cursor.getString(9)));
            account.setIdentifier(cursor.getString(10));

            // The balance is income minus expense through Amount.addAsNew. For example, expense
            // 300 and income 1000 give 700. AmountOpen is read separately and is not part of this
            // sum.
            Amount expenseSum = new Amount(cursor.getLong(11));
            Amount incomeSum = new Amount(cursor.getLong(12));
            // setBalance takes a Long, so the Amount from addAsNew is unwrapped with getValue and
            // wrapped again.
            account.setBalance(Amount.addAsNew(-expenseSum.getValue(), incomeSum.getValue()).getValue());

            // Positions 13 and 14 exist only when the same condition added them in BuildQuery, so
            // the two checks must stay in step.
            if (this.criteria != null && this.criteria.isShowMonthlyBalance())
            {
                Amount monthlyExpenseSum = new Amount(cursor.getLong(13));
                Amount monthlyIncomeSum = new Amount(cursor.getLong(14));
                account.setMonthlyBalance(Amount.addAsNew(-monthlyExpenseSum.getValue(), monthlyIncomeSum.getValue()));
            }

            result.add(account);
            cursor.moveToNext();
        }

        return result;
    }
}
