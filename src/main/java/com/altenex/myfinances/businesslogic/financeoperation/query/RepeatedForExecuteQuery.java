/*
 * Finds the repeated operations that are due for execution as of a date fixed at construction, and
 * turns each matching row into a FinanceOperationRepeated. BuildQuery embeds that date in the SQL
 * text, and parseCursor reads the result back by column position. The select list in BuildQuery
 * and the indexes in parseCursor must therefore be changed together.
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
import java.util.Date;

/**
 * Selects repeated operations whose next execution is due on or before the effective date.
 * Search uses particular date set in class (no current date)
 */
public class RepeatedForExecuteQuery extends BaseQuery<ArrayList<FinanceOperationRepeated>>
{
    /**
     * Cutoff for NextExecutionDate; BuildQuery reads it each time it runs and does not take the
     * current clock.
     */
    private Date effectiveDate;

    public RepeatedForExecuteQuery(Date effectiveDate)
    {
        super();
        this.effectiveDate = effectiveDate;
    }

    @Override
    protected String BuildQuery()
    {
        // Keeps rows with a NextExecutionDate at or before the cutoff whose series has not ended,
        // meaning EndDate is null or not earlier than NextExecutionDate. A row whose EndDate falls
        // before its next run is left out. The inner join also drops operations without a matching
        // Category row. The cutoff is a quoted literal from DateUtils.getDateString, so it must
        // use the same text form as the stored NextExecutionDate values for the <= comparison to
        // order by date.
        return "select "
                + "repeated._id, "
                + "repeated.Title, "
                + "repeated.Amount, "
                + "repeated.CreateDate, "
                + "repeated.Type, "
                + "repeated.AccountId, "
                + "category._id, "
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
                + "repeated.Note "
                + "from FinanceOperationRepeated repeated " +
                "join Category on category._ID = repeated.CategoryId " +
                "where repeated.NextExecutionDate is not null " +
                "and (repeated.EndDate is null or repeated.EndDate >= repeated.NextExecutionDate) and "
                + "repeated.NextExecutionDate <= '" + DateUtils.getDateString(this.effectiveDate) + "'";
    }

    @Override
    protected ArrayList<FinanceOperationRepeated> parseCursor(Cursor cursor)
    {
        ArrayList<FinanceOperationRepeated> result = new ArrayList<>();
        // On an empty cursor isAfterLast is true at once, so the loop body never runs and an empty
        // list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            FinanceOperationRepeated repeated = new FinanceOperationRepeated();

            // Indexes follow the select list: 6 to 8 are the category columns and 17 is Note.
            repeated.setId(cursor.getLong(0));
            repeated.setTitle(cursor.getString(1));
            repeated.setAmount(cursor.getLong(2));
            repeated.setCreateDate(DateUtils.parseFromDateString(cursor.getString(3)));
            repeated.setType(FinanceOperationType.fromInteger(cursor.getInt(4)));
            repeated.setAccountId(cursor.getLong(5));
            repeated.setCategoryId(cursor.getLong(6));
            repeated.setCategoryName(cursor.getString(7));
            repeated.setCategoryColor(cursor.getInt(8));
            repeated.setOperationDate(DateUtils.parseFromDateString(cursor.getString(9)));
            repeated.setNextExecutionDate(DateUtils.parseFromDateString(cursor.getString(10)));
            repeated.setFrequency(FinanceOperationRepeatedFrequency.fromInteger(cursor.getInt(11)));
            repeated.setEndDate(DateUtils.parseFromDateString(cursor.getString(12)));
            repeated.setReminderEnabled(BooleanUtils.parseFromInt(cursor.getInt(13)));
            repeated.setReminderDate(DateUtils.parseFromDateString(cursor.getString(14)));
            repeated.setConfirmationEnabled(BooleanUtils.parseFromInt(cursor.getInt(15)));
            repeated.setTags(cursor.getString(16));
            repeated.setNote(cursor.getString(17));

            result.add(repeated);
            cursor.moveToNext();
        }
        return result;
    }
}
