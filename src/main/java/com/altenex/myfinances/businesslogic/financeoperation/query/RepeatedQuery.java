/*
 * Loads every repeated operation whose account is active and checked, with its category name and
 * color, into FinanceOperationRepeated objects. BuildQuery applies no date, type or other filter.
 * parseCursor reads the rows back by column position, so the two lists must stay in step.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class RepeatedQuery extends BaseQuery<ArrayList<FinanceOperationRepeated>>
{
    @Override
    protected ArrayList<FinanceOperationRepeated> parseCursor(Cursor cursor)
    {
        // The loop stops at isAfterLast, which is true at once for an empty cursor, so no rows
        // give an empty list.
        ArrayList<FinanceOperationRepeated> result = new ArrayList<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            FinanceOperationRepeated repeated = new FinanceOperationRepeated();

            repeated.setId(cursor.getLong(0));
            repeated.setTitle(cursor.getString(1));
            repeated.setAmount(cursor.getLong(2));
            repeated.setCreateDate(DateUtils.parseFromDateString(cursor.getString(3)));
            repeated.setType(FinanceOperationType.fromInteger(cursor.getInt(4)));
            repeated.setAccountId(cursor.getLong(5));
            // Unlike the other repeated queries, this one does not select category._id, so
            // setCategoryId is never called. Index 6 here is the category name, and every later
            // index is one lower than in those queries.
            repeated.setCategoryName(cursor.getString(6));
            repeated.setCategoryColor(cursor.getInt(7));
            repeated.setOperationDate(DateUtils.parseFromDateString(cursor.getString(8)));
            repeated.setNextExecutionDate(DateUtils.parseFromDateString(cursor.getString(9)));
            repeated.setFrequency(FinanceOperationRepeatedFrequency.fromInteger(cursor.getInt(10)));
            repeated.setEndDate(DateUtils.parseFromDateString(cursor.getString(11)));
            repeated.setReminderEnabled(BooleanUtils.parseFromInt(cursor.getInt(12)));
            repeated.setReminderDate(DateUtils.parseFromDateString(cursor.getString(13)));
            repeated.setConfirmationEnabled(BooleanUtils.parseFromInt(cursor.getInt(14)));
            repeated.setTags(cursor.getString(15));
            // Identifier is the last column, index 16, and no other repeated query here reads it.
            repeated.setIdentifier(cursor.getString(16));

            result.add(repeated);
            cursor.moveToNext();
        }
        return result;
    }

    @Override
    protected String BuildQuery()
    {
        // The inner joins leave out operations whose category or account row is missing, besides
        // those on inactive or unchecked accounts. No NextExecutionDate or EndDate check is made,
        // so ended series are included.
        return "select "
                + "repeated._id, "
                + "repeated.Title, "
                + "repeated.Amount, "
                + "repeated.CreateDate, "
                + "repeated.Type, "
                + "repeated.AccountId, "
                + "category.Name, "
                + "category.ColorValue, "
                + "repeated.OperationDate, "
                + "repeated.NextExecutionDate, "
                + "repeated.ExecutionFrequency, "
                + "repeated.EndDate, "
                + "repeated.ReminderEnabled, "
                + "repeated.ReminderDate, "
                + "repeated.ConfirmationEnabled, "
                + "repeated.Tags, "
                + "repeated.Identifier "
                + "from FinanceOperationRepeated repeated " +
                "join Category on category._ID = repeated.CategoryId " +
                "join Account account on account._ID = repeated.AccountId " +
                "where " +
                "account.IsActive = 1 and account.IsChecked = 1";
    }
}
