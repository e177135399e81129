/*
 * Builds the transfer list for a search as one SQL statement that joins in the account names and
 * is sorted newest first. The where clause is assembled from TransferSearchCriteria. parseCursor
 * walks every row into a Transfer, including its Identifier, and returns them all in an ArrayList.
 */
package com.altenex.myfinances.businesslogic.transfer.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class TransferSearchQuery extends BaseQuery<ArrayList<Transfer>> {
    private TransferSearchCriteria criteria;

    public TransferSearchQuery(TransferSearchCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery() {
        // The last join ends with no trailing space because the text from BuildWhereClausule
        // begins with one, and the order by clause starts with a space for the same reason. Ties
        // on OperationDate fall back to a higher _id first, which keeps the order stable.
        return "select " +
                    "transfer._id, " +
                    "transfer.Title, " +
                    "transfer.Amount, " +
                    "transfer.OperationDate, " +
                    "transfer.SourceOperationId, " +
                    "transfer.TargetOperationId, " +
                    "transfer.SourceAccountId, " +
                    "transfer.TargetAccountId, " +
                    "sourceAccount.name as sourceAccountName, " +
                    "targetAccount.name as targetAccountName, " +
                    "transfer.Identifier as Identifier " +
                "from Transfer transfer " +
                    "left join Account sourceAccount on transfer.SourceAccountId = sourceAccount._ID " +
                    "left join Account targetAccount on transfer.TargetAccountId = targetAccount._ID" +
                    BuildWhereClausule() +
                " order by transfer.OperationDate desc, transfer._id desc";
    }

    private String BuildWhereClausule() {
        // A null criteria adds no where clause at all, so zero-amount transfers are listed too.
        // Any non-null criteria, even one with every field empty, hides them.
        if (criteria == null)
            return "";

        // Starting with a real condition lets every filter below be appended with a plain AND.
        String query = " where transfer.Amount <> 0";

        // For example, accountId 5 appends " AND (transfer.SourceAccountId = 5 OR
        // transfer.TargetAccountId = 5)".
        if (criteria.getAccountId() != null)
            query =query + " AND (transfer.SourceAccountId = " + criteria.getAccountId() + " OR transfer.TargetAccountId = " + criteria.getAccountId() + ")";

        // Dates are compared as the text that DateUtils.getDateString produces, and both bounds
        // are inclusive.
        if (criteria.getDateFrom() != null)
            query = query + " AND transfer.OperationDate >= '" + DateUtils.getDateString(criteria.getDateFrom()) + "'";

        if (criteria.getDateTo() != null)
            query = query + " AND transfer.OperationDate <= '" + DateUtils.getDateString(criteria.getDateTo()) + "'";

        // The raw value from Amount.getValue() is compared directly with the stored Amount column,
        // inclusive at both ends.
        if (criteria.getAmountFrom() != null)
            query = query + " AND transfer.Amount >= " + criteria.getAmountFrom().getValue();

        if (criteria.getAmountTo() != null)
            query = query + " AND transfer.Amount <= " + criteria.getAmountTo().getValue();

        return query;
    }

    @Override
    protected ArrayList<Transfer> parseCursor(Cursor cursor) {
        ArrayList<Transfer> list = new ArrayList<>();

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned, not null.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            Transfer item = new Transfer();

            item.setId(cursor.getLong(0));
            item.setTitle(cursor.getString(1));
            item.setAmount(new Amount(cursor.getLong(2)));
            item.setOperationDate(DateUtils.parseFromDateString(cursor.getString(3)));
            item.setSourceOperationId(cursor.getLong(4));
            item.setTargetOperationId(cursor.getLong(5));
            item.setSourceAccountId(cursor.getLong(6));
            item.setTargetAccountId(cursor.getLong(7));
            item.setSourceAccountName(cursor.getString(8));
            item.setTargetAccountName(cursor.getString(9));
            item.setIdentifier(cursor.getString(10));

            list.add(item);

            cursor.moveToNext();
        }

        return list;
    }
}
