/*
 * Loads one repeated-operation definition by id, together with its category name and color and its
 * account id. BuildQuery selects eighteen columns in a fixed order, and parseCursor reads each one
 * by position into a FinanceOperationRepeated. It converts date text with DateUtils, integer codes
 * with the enum fromInteger helpers and integer flags with BooleanUtils.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

public class RepeatedByIdQuery extends BaseQuery<FinanceOperationRepeated> {

    private Long repeatedId;

    public RepeatedByIdQuery(Long repeatedId) {
        this.repeatedId = repeatedId;
    }

    @Override
    protected String BuildQuery() {

        // Indexes 0 to 9 follow the pattern of the single-operation query, with CreateDate at 3.
        // Indexes 10 to 13 hold OperationDate, NextExecutionDate, ExecutionFrequency and EndDate,
        // 14 to 16 hold the reminder and confirmation settings, and 17 holds Tags. Adding a column
        // means shifting every later index in parseCursor.
        return "select repeated."
                + "_id, repeated."
                + "Title, repeated."
                + "Amount, repeated."
                + "CreateDate, repeated."
                + "Type, repeated."
                + "Note, category."
                + "_ID, category."
                + "Name, category."
                + "ColorValue, account."
                + "_ID, repeated."
                + "OperationDate, repeated."
                + "NextExecutionDate, repeated."
                + "ExecutionFrequency, repeated."
                + "EndDate, repeated."
                + "ReminderEnabled, repeated."
                + "ReminderDate, repeated."
                + "ConfirmationEnabled, repeated."
                + "Tags" +
                " from " +
                "FinanceOperationRepeated repeated " +
                "join " +
                "Category" +
                " on category._ID = repeated.CategoryId" +
                " join " +
                "Account account" +
                " on account._ID = repeated.AccountId" +
                " where repeated._id = " + repeatedId;
    }

    @Override
    protected FinanceOperationRepeated parseCursor(Cursor cursor) {

        // No row, whether from an unknown id or a failed Category or Account join, gives null.
        if (cursor.getCount() == 0) {
            return null;
        } else {

            FinanceOperationRepeated result = new FinanceOperationRepeated();
            cursor.moveToFirst();
            result.setId(cursor.getLong(0));
            result.setTitle(cursor.getString(1));
            result.setAmount(cursor.getLong(2));
            // Column 3 is CreateDate, not OperationDate; the series' operation date is read from
            // column 10.
            result.setCreateDate(DateUtils.parseFromDateString(cursor.getString((3))));
            result.setType(FinanceOperationType.fromInteger(cursor.getInt((4))));
            result.setNote(cursor.getString((5)));
            result.setCategoryId(cursor.getLong(6));
            result.setCategoryName(cursor.getString((7)));
            result.setCategoryColor(cursor.getInt((8)));
            result.setAccountId(cursor.getLong(9));
            result.setOperationDate(DateUtils.parseFromDateString(cursor.getString(10)));
            result.setNextExecutionDate(DateUtils.parseFromDateString(cursor.getString(11)));
            // The frequency is read as an integer and mapped back through
            // FinanceOperationRepeatedFrequency.fromInteger.
            result.setFrequency(FinanceOperationRepeatedFrequency.fromInteger(cursor.getInt(12)));
            result.setEndDate(DateUtils.parseFromDateString(cursor.getString(13)));
            // Both the reminder and confirmation flags are read as integers and converted by
            // BooleanUtils.parseFromInt.
            result.setReminderEnabled(BooleanUtils.parseFromInt(cursor.getInt(14)));
            result.setReminderDate(DateUtils.parseFromDateString(cursor.getString(15)));
            result.setConfirmationEnabled(BooleanUtils.parseFromInt(cursor.getInt(16)));
            result.setTags(cursor.getString(17));

            return result;
        }
    }
}
