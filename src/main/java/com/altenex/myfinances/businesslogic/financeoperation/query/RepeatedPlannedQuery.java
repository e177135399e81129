/*
 * Lists repeated operations on active, checked accounts, narrowed by an OperationSearchCriteria.
 * BuildQuery appends the conditions that BuildWhereClausule derives from the criteria to the fixed
 * select and account condition. parseCursor then maps each row by column position into a
 * FinanceOperationRepeated, so the select list and the cursor indexes must stay in step.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;

import java.util.ArrayList;

public class RepeatedPlannedQuery extends BaseQuery<ArrayList<FinanceOperationRepeated>>
{
    public RepeatedPlannedQuery(OperationSearchCriteria filterCriteria)
    {
        super();
        this.filterCriteria = filterCriteria;
    }

    /**
     * Public, and read each time BuildQuery runs, so replacing it after construction changes the
     * next query; null means no criteria filter at all.
     */
    public OperationSearchCriteria filterCriteria;

    @Override
    protected String BuildQuery()
    {
        // Inner joins to Category and Account drop operations whose category or account row is
        // missing. The account flags are always applied, even with null criteria.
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
                + "repeated.Tags "
                + "from FinanceOperationRepeated repeated " +
                "join Category on category._ID = repeated.CategoryId " +
                "join Account account on account._ID = repeated.AccountId " +
                "where " +
                "account.IsActive = 1 and account.IsChecked = 1" + BuildWhereClausule();
    }

    /**
     * Builds the criteria part of the where clause; each piece starts with and, since it is
     * appended after the fixed account condition.
     */
    private String BuildWhereClausule()
    {
        if (filterCriteria == null)
        {
            // Without criteria no date or series-end check is added, so rows with a null
            // NextExecutionDate or an ended series are returned too.
            return "";
        }
        else
        {
            // The date window is inclusive at both ends and applies to NextExecutionDate, not
            // OperationDate. It also drops series whose EndDate falls before their next run.
            String whereClausule = " and repeated.NextExecutionDate is not null " +
                    "and (repeated.EndDate is null or repeated.EndDate >= repeated.NextExecutionDate)" +
                    " and repeated.NextExecutionDate >= '" +
                    DateUtils.getDateString(filterCriteria.getDateFrom())
                    + "' and repeated.NextExecutionDate <= '"
                    + DateUtils.getDateString(filterCriteria.getDateTo()) + "'";

            if (!filterCriteria.isShowFuture())
            {
                // With future hidden, rows whose OperationDate is after today's date are left out,
                // whatever their next execution date.
                whereClausule += " AND repeated.OperationDate <= '"
                        + DateUtils.getDateString(DateUtils.currentDate()) + "'";
            }

            // The two type flags pick the type condition: both set gives Income or Expense, one
            // set gives just that type, and neither gives only types other than Income and
            // Expense. For example, isIncome true and isExpense false adds Type = the Income
            // value.
            if (filterCriteria.isIncome() && filterCriteria.isExpense())
            {
                whereClausule += " AND (repeated.Type = " + FinanceOperationType.Income.getValue()
                        + " OR repeated.Type = " + FinanceOperationType.Expense.getValue() + ")";
            }
            else if (filterCriteria.isIncome())
            {
                whereClausule += " AND (repeated.Type = " + FinanceOperationType.Income.getValue() + ")";
            }
            else if(filterCriteria.isExpense())
            {
                whereClausule += " AND (repeated.Type = " + FinanceOperationType.Expense.getValue() + ")";
            }
            else
            {
                whereClausule += " AND (repeated.Type <> " + FinanceOperationType.Income.getValue()
                        + " AND repeated.Type <> " + FinanceOperationType.Expense.getValue() + ")";
            }


            if (filterCriteria.getAccountId() != null)
            {
                // Account and category ids are appended as numbers; a null leaves that condition
                // out.
                whereClausule += " AND repeated.AccountId = " + filterCriteria.getAccountId();
            }

            if (filterCriteria.getCategoryId() != null)
            {
                whereClausule += " AND category._ID = " + filterCriteria.getCategoryId();
            }

            if (filterCriteria.getAmountFrom() != null)
            {
                // Bounds are inclusive and compare the stored Amount with getValue of the criteria
                // amount objects.
                whereClausule += " AND repeated.Amount >= " + filterCriteria.getAmountFrom().getValue();
            }

            if (filterCriteria.getAmountTo() != null)
            {
                whereClausule += " AND repeated.Amount <= " + filterCriteria.getAmountTo().getValue();
            }

            // Tags match as a substring anywhere in the stored Tags text.
            if (!StringUtils.isNullOrEmpty(filterCriteria.getTags()))
            {
                // quotes are doubled so the user text cannot end the SQL string literal
                whereClausule += " AND repeated.Tags like '%" + filterCriteria.getTags().replace("'", "''") + "%'";
            }

            return whereClausule;
        }
    }

    @Override
    protected ArrayList<FinanceOperationRepeated> parseCursor(Cursor cursor)
    {
        ArrayList<FinanceOperationRepeated> result = new ArrayList<>();
        // An empty cursor is after the last row at once, giving an empty list.
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            FinanceOperationRepeated repeated = new FinanceOperationRepeated();

            // Seventeen columns are read, 0 to 16. Note is not selected, so setNote is never
            // called and the note keeps whatever the entity starts with.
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

            result.add(repeated);
            cursor.moveToNext();
        }
        return result;
    }
}
