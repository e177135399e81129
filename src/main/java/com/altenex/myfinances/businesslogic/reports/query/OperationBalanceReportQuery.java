/*
 * Produces per-day income and expense totals over a period. It counts operations in the account
 * context view up to today and can leave out transfer-category operations. BuildQuery groups rows
 * by day and operation type, and parseCursor folds them into one OperationBalanceReportDay per
 * day, setting the income or expense total from each row's type. It takes only a period, so no
 * single operation type is filtered in the SQL.
 */
package com.altenex.myfinances.businesslogic.reports.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportDay;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Operation balance report query
 */
public class OperationBalanceReportQuery extends BaseQuery<Map<Date, OperationBalanceReportDay>> {
    /**
     * Period of data used for query
     */
    private Period period;

    /**
     * Constructor
     * @param period
     */
    public OperationBalanceReportQuery(Period period)
    {
        // Read when BuildQuery runs to set the date bounds.
        this.period = period;
    }

    @Override
    protected String BuildQuery() {

        // Grouping by day and Type gives at most one row per type per day. For example, expenses
        // of 5 and 7 plus an income of 20 on one day give the rows (Expense, 12) and (Income, 20).
        // Columns are aliased day, Type and Amount because parseCursor looks them up by name.
        return "SELECT" +
                "       strftime('%Y-%m-%d', o.OperationDate) as day," +
                "            o.Type AS Type," +
                "            SUM(o.Amount) AS Amount " +
                "            FROM      " +
                " FinanceOperation AS o" +
                "  INNER JOIN FinanceOperationInAccountContextV  " +
                "  ON FinanceOperationInAccountContextV._ID = o._ID " +
                " join Category category on category._id = o.CategoryId " +
                " WHERE     " +
                " o.OperationDate >= " + "'" + DateUtils.getDateString(period.getStart()) + "' " +
                " AND o.OperationDate <= " + "'" + DateUtils.getDateString(period.getEnd()) + "' " +
                " AND o.OperationDate <= " + "'" + DateUtils.getDateString(DateUtils.currentDate()) + "' " +
                (SettingsManager.isExcludeTransfersFromStatisticsScreen() ? " and (category.SpecialCategoryType is null or category.SpecialCategoryType != " + SpecialCategoryType.Transfer.getValue() + ")  " : "") +
                " GROUP BY   strftime('%Y-%m-%d', o.OperationDate), o.Type" +
                " ORDER BY   strftime('%Y-%m-%d', o.OperationDate) ASC";
    }

    @Override
    protected Map<Date, OperationBalanceReportDay> parseCursor(Cursor cursor) {
        // An empty result leaves the cursor past the end, so an empty map is returned.
        cursor.moveToFirst();

        Map<Date, OperationBalanceReportDay> reportDays = new HashMap<Date, OperationBalanceReportDay>();

        while(!cursor.isAfterLast())
        {
            Date date = DateUtils.parseFromDateString(cursor.getString(cursor.getColumnIndexOrThrow("day")));
            Long amount = cursor.getLong(cursor.getColumnIndexOrThrow("Amount"));
            FinanceOperationType operationType = FinanceOperationType.fromInteger(cursor.getInt(cursor.getColumnIndexOrThrow("Type")));

            // The first row for a day creates its entry and a second row for that day reuses it,
            // so income and expense end up on one object.
            OperationBalanceReportDay reportDay = reportDays.get(date);
            if (reportDay == null)
            {
                reportDay = new OperationBalanceReportDay();

                reportDays.put(date, reportDay);
            }

            // A row of any other type still creates the day entry but sets neither total. Each
            // setter runs at most once per day, because the SQL groups by type.
            if (operationType == FinanceOperationType.Income)
            {
                reportDay.setIncomes(amount);
            }
            else if (operationType == FinanceOperationType.Expense)
            {
                reportDay.setExpenses(amount);
            }

            cursor.moveToNext();
        }

        return reportDays;
    }
}
