/*
 * Builds a database query that selects operations together with their category, parent category
 * and account names, filtered by an export request, and turns the result rows into
 * FinanceOperationLine objects. BuildQuery picks a base statement from the expense and income
 * flags, appends optional category, account, date and amount conditions, and ends with a fixed
 * ordering. parseCursor reads the columns by position, so the select list and the cursor indices
 * must be changed together. The request is kept from construction and read each time the query
 * text is built.
 */
package com.altenex.myfinances.businesslogic.synchronization.exportdata.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces.FinanceOperationExportRequest;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class FinanceOperationExportQuery extends BaseQuery<ArrayList<FinanceOperationLine>> {

    private FinanceOperationExportRequest request;

    public FinanceOperationExportQuery(FinanceOperationExportRequest request) {
        this.request = request;
    }

    @Override
    protected String BuildQuery() {
        boolean isExpense = request.isExpense();
        // Used as is when neither flag is set, so no type filter applies then. Special categories
        // are always excluded. The left join keeps operations whose category has no parent, and
        // those rows get a null parent name.
        String queryStr = "select operation.OperationDate, operation.Type, operation.Title, operation.Amount, operation." +
                "Note, category.Name, parentCategory.Name, account.Name, category.IsDefault, operation.tags from FinanceOp" +
                "eration operation join Category category on category._ID = operation.CategoryId join Account account on " +
                "account._ID = operation.AccountId left join Category parentCategory on parentCategory._ID = category.Paren" +
                "tCategoryId where category.IsSpecial = 0";

        // Both flags set limits rows to the two types. Exactly one flag set is handled by the next
        // two branches, which replace the statement again.
        if (isExpense && request.isIncome()) {
            queryStr = "select operation.OperationDate, operation.Type, operation.Title, operation.Amount, operation." +
                    "Note, category.Name, parentCategory.Name, account.Name, category.IsDefault, operation.tags from FinanceOp" +
                    "eration operation join Category category on category._ID = operation.CategoryId join Account account on " +
                    "account._ID = operation.AccountId left join Category parentCategory on parentCategory._ID = category.Paren" +
                    "tCategoryId where category.IsSpecial = 0 and (operation.Type = " + FinanceOperationType.Expense.getValue() +
                    " or operation.Type = " + FinanceOperationType.Income.getValue() + ")";
        }

        if (request.isExpense() && !request.isIncome()) {
            queryStr = "select operation.OperationDate, operation.Type, operation.Title, operation.Amount, operation." +
                    "Note, category.Name, parentCategory.Name, account.Name, category.IsDefault, operation.tags from FinanceOp" +
                    "eration operation join Category category on category._ID = operation.CategoryId join Account account on " +
                    "account._ID = operation.AccountId left join Category parentCategory on parentCategory._ID = category.Paren" +
                    "tCategoryId where category.IsSpecial = 0 and operation.Type = " + FinanceOperationType.Expense.getValue();
        }

        if (!request.isExpense() && request.isIncome()) {
            queryStr = "select operation.OperationDate, operation.Type, operation.Title, operation.Amount, operation." +
                    "Note, category.Name, parentCategory.Name, account.Name, category.IsDefault, operation.tags from FinanceOp" +
                    "eration operation join Category category on category._ID = operation.CategoryId join Account account on " +
                    "account._ID = operation.AccountId left join Category parentCategory on parentCategory._ID = category.Paren" +
                    "tCategoryId where category.IsSpecial = 0 and operation.Type = " + FinanceOperationType.Income.getValue();
        }

        // Matches only the operation's own category, not child categories of it.
        if (request.getCategoryId() != null) {
            queryStr += " and category._ID = " + request.getCategoryId();
        }

        // Skipped for a null or empty list, so no account limit applies then. For ids [3, 7] this
        // appends " and account._ID IN (3, 7) ", with a separator after every id except the last.
        if (request.getAccountsIds() != null && request.getAccountsIds().size() > 0) {
            queryStr += " and account._ID IN (";
            for (int i = 0; i < request.getAccountsIds().size(); i++) {
                queryStr += String.valueOf(request.getAccountsIds().get(i));
                if (i < request.getAccountsIds().size() - 1) {
                    queryStr += ", ";
                }
            }
            queryStr += ") ";
        }

        // Both date bounds are inclusive and are compared as text in the DateUtils date string
        // form used for the stored column.
        if (request.getDateFrom() != null) {
            queryStr += " and operation.OperationDate >= '" + DateUtils.getDateString(request.getDateFrom()) + "'";
        }

        if (request.getDateTo() != null) {
            queryStr += " and operation.OperationDate <= '" + DateUtils.getDateString(request.getDateTo()) + "'";
        }

        // Amount bounds use Amount.getValue(), the same long form that parseCursor reads back, and
        // are inclusive.
        if (request.getAmountFrom() != null) {
            queryStr += " and operation.Amount >= " + request.getAmountFrom().getValue();
        }

        if (request.getAmountTo() != null) {
            queryStr += " and operation.Amount <= " + request.getAmountTo().getValue();
        }

        // Sorting by _ID after the date gives a fixed order for operations on the same day.
        queryStr += " ORDER BY operation.OperationDate ASC, operation._ID ASC";

        return queryStr;
    }

    @Override
    protected ArrayList<FinanceOperationLine> parseCursor(Cursor cursor) {
        ArrayList<FinanceOperationLine> financeOperations = new ArrayList<>();
        // On an empty result isAfterLast is already true after moveToFirst, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FinanceOperationLine financeOperationLine = new FinanceOperationLine();
            // Each index matches the column's position in the select list built above.
            financeOperationLine.setOperationDate(DateUtils.parseFromDateString(cursor.getString(0)));
            financeOperationLine.setType(FinanceOperationType.fromInteger(cursor.getInt(1)));
            financeOperationLine.setTitle(cursor.getString(2));
            long amount = cursor.getLong(3);
            financeOperationLine.setAmount(amount);
            financeOperationLine.setNote(cursor.getString(4));
            financeOperationLine.setCategoryName(cursor.getString(5));
            // Null when the category has no parent, because of the left join.
            financeOperationLine.setParentCategoryName(cursor.getString(6));
            financeOperationLine.setAccountName(cursor.getString(7));
            // IsDefault is stored as an integer and converted to a boolean here.
            financeOperationLine.setDefaultCategory(BooleanUtils.parseFromInt(cursor.getInt(8)));
            financeOperationLine.setTags(cursor.getString(9));
            financeOperations.add(financeOperationLine);

            cursor.moveToNext();
        }
        return financeOperations;
    }
}
