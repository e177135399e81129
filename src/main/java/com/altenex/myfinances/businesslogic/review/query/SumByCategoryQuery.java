/*
 * Builds an SQL summary of income and expense operations per category over a period, and turns the
 * cursor into overall totals plus one row per category. With a parent category id, the query lists
 * that category and each of its direct subcategories as separate rows. Without one, each
 * subcategory's operations are folded into its parent, giving one row per top-level category. Only
 * operations of type 0 or 1 count, and only if they have a non-zero amount, are dated inside the
 * period and not later than today, and appear in FinanceOperationInAccountContextV. parseCursor
 * reads the columns by position, in the order BuildQuery selects them.
 */
package com.altenex.myfinances.businesslogic.review.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.review.interfaces.ReviewQueryResults;
import com.altenex.myfinances.businesslogic.review.interfaces.SumByCategoryRow;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

/**
 * Each instance answers one period and one optional parent category, both fixed at construction.
 */
public class SumByCategoryQuery extends BaseQuery<ReviewQueryResults>{

    /**
     * Its start and end bound OperationDate inclusively, after conversion with
     * DateUtils.getDateString.
     */
    private Period period;
    /**
     * When null, results are rolled up to top-level categories; otherwise only this category and
     * its direct children are summed.
     */
    private Long parentCategoryId;

    public SumByCategoryQuery(Period period, Long parentCategoryId) {
        this.period = period;
        this.parentCategoryId = parentCategoryId;
    }

    @Override
    protected String BuildQuery() {
        // Child mode: the LEFT JOIN to the parent lets an operation match either through its own
        // category or through that category's parent. Grouping stays on the child's own name and
        // colour, so a parent with id 7 and children 8 and 9 yields up to three rows.
        if (parentCategoryId != null)
            return  "SELECT " +
                    "       c._id as _id, " +
                    "       c.Name, " +
                    "       c.ColorValue as Color," +
                    "       SUM(CASE WHEN o.Type = 0 THEN o.Amount ELSE 0 END) AS IncomesAmount, " +
                    "       SUM(CASE WHEN o.Type = 1 THEN o.Amount ELSE 0 END) AS ExpensesAmount" +
                    " FROM  Category AS c  INNER JOIN FinanceOperation AS o" +
                    "     ON     o.CategoryId = c._id  INNER JOIN FinanceOperationInAccountContextV" +
                    "   ON      FinanceOperationInAccountContextV._ID = o._ID" +
                    " LEFT JOIN  Category AS cp" +
                    "    ON cp._id = c.ParentCategoryId" +
                    " WHERE " +
                    "       o.Type IN (0,1) AND " +
                    "       (   c._id = " + parentCategoryId + " OR " +
                    "           cp._id = " + parentCategoryId + ") AND " +
                    "       o.OperationDate >= '" + DateUtils.getDateString(period.getStart()) + "' AND " +
                    "       o.OperationDate <= '" + DateUtils.getDateString(period.getEnd()) + "' AND " +
                    "       o.OperationDate <= '" + DateUtils.getDateString(DateUtils.currentDate()) + "' " +
                    "       AND o.Amount <> 0" +
                    " GROUP BY " +
                    "  c. Name, " +
                    "  c.ColorValue" +
                    " ORDER BY" +
                    "  c._id asc";
        else {
            // Top-level mode: IFNULL takes the parent's id, name and colour when the category has
            // a parent, so operations in a subcategory add to the parent's row. A category without
            // a parent stands for itself.
            return "SELECT " +
                    "       IFNULL(cp._id, c._id) AS _id, " +
                    "       IFNULL(cp.Name, c.Name) AS Name, " +
                    "       IFNULL (cp.ColorValue, c.ColorValue) AS Color, " +
                    "        SUM(CASE WHEN o.Type = 0 THEN o.Amount ELSE 0 END) AS IncomesAmount, " +
                    "       SUM(CASE WHEN o.Type = 1 THEN o.Amount ELSE 0 END) AS ExpensesAmount" +
                    " FROM  Category AS c  INNER JOIN FinanceOperation AS o" +
                    "    ON     o.CategoryId = c._id  INNER JOIN FinanceOperationInAccountContextV" +
                    "  ON      FinanceOperationInAccountContextV._ID = o._ID" +
                    " LEFT JOIN  Category AS cp" +
                    "    ON      cp._id = c.ParentCategoryId" +
                    " WHERE " +
                    "       o.Type IN (0,1) AND " +
                    "       o.OperationDate >= '" + DateUtils.getDateString(period.getStart()) + "' AND " +
                    "       o.OperationDate <= '" + DateUtils.getDateString(period.getEnd()) + "' AND " +
                    "       o.OperationDate <= '" + DateUtils.getDateString(DateUtils.currentDate()) + "' " +
                    "       AND o.Amount <> 0" +
                    " GROUP BY " +
                    "  IFNULL(cp. Name, c. Name), " +
                    "  IFNULL (cp.ColorValue, c.ColorValue)" +
                    "ORDER BY" +
                    "  IFNULL(cp._id, c._id) asc";
        }
    }

    /**
     * Walks every row once, adding column 3 to the income total and column 4 to the expense total.
     * Each row becomes a SumByCategoryRow holding incomes minus expenses; for example, a row with
     * 500 and 200 adds those to the totals and stores 300.
     */
    @Override
    protected ReviewQueryResults parseCursor(Cursor cursor) {

        Amount incomes = new Amount();
        Amount expenses = new Amount();

        // On an empty result the cursor is already past the end, so the loop is skipped and the
        // totals keep the values they were created with.
        cursor.moveToFirst();
        ArrayList<SumByCategoryRow> rows = new ArrayList<SumByCategoryRow>();

        while (!cursor.isAfterLast()) {

            // Columns by position: 0 id, 1 name, 2 colour, 3 incomes, 4 expenses, matching the
            // SELECT list.
            incomes.add(new Amount(cursor.getLong(3)));
            expenses.add(new Amount(cursor.getLong(4)));

            Long id = cursor.getLong(0);
            // An id of 0 is stored as null in the row.
            rows.add(new SumByCategoryRow(id == null || id == 0 ? null : id, cursor.getString(1), cursor.getLong(3) - cursor.getLong(4),cursor.getInt(2)));

            cursor.moveToNext();
        }

        return new ReviewQueryResults(incomes, expenses, rows);
    }
}
