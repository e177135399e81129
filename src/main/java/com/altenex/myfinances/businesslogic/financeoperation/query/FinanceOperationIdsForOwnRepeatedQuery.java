/*
 * For a list of operation ids, finds every operation that shares a repeated series with any of
 * them, including the listed operations themselves. Each result row becomes a
 * FinanceOperationOwnRepeatedMessage that holds the operation id and its repeated id.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationOwnRepeatedMessage;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.StringUtils;

import java.util.ArrayList;

public class FinanceOperationIdsForOwnRepeatedQuery extends BaseQuery<ArrayList<FinanceOperationOwnRepeatedMessage>> {

    private ArrayList<Long> financeOperationIds;

    public FinanceOperationIdsForOwnRepeatedQuery(ArrayList<Long> financeOperationIds) {
        this.financeOperationIds = financeOperationIds;
    }

    @Override
    protected String BuildQuery() {

        // The query goes from the listed operations to their FinanceOperationRepeated row and back
        // out to all operations with that repeated id, and distinct removes duplicates when two
        // listed ids share a series. For example, listed ids 5 and 6 in series 2, whose operations
        // are 5, 6 and 9, give three rows, not six. Listed operations without a repeated id drop
        // out at the inner join.
        return "select distinct financeOperationAsRepeated."
                + "_ID , financeOperationAsRepeated."
                + "FinanceOperationRepeatedId" +
                " from " +
                "FinanceOperation financeOperation " +
                "join " +
                "FinanceOperationRepeated repeated" +
                " on repeated._ID = financeOperation.FinanceOperationRepeatedId" +
                " join " +
                "FinanceOperation financeOperationAsRepeated " +
                "on financeOperationAsRepeated.FinanceOperationRepeatedId = repeated._ID" +
                " where financeOperation._ID in (" + StringUtils.join(financeOperationIds, ",") + ")";
    }

    @Override
    protected ArrayList<FinanceOperationOwnRepeatedMessage> parseCursor(Cursor cursor) {

        ArrayList<FinanceOperationOwnRepeatedMessage> result = new ArrayList<>();
        // When nothing matches, the result is an empty list, never null.
        if (cursor.getCount() == 0) {
            return result;
        } else {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                FinanceOperationOwnRepeatedMessage message = new FinanceOperationOwnRepeatedMessage();
                message.setFinanceOperationId(cursor.getLong(0));
                message.setFinanceOperationRepeatedId(cursor.getLong(1));
                result.add(message);

                cursor.moveToNext();
            }
        }

        return result;
    }
}
