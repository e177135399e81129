/*
 * Sets or clears the next execution date of one repeated rule and refreshes its UpdateDate.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedChangeExecutionDateParameters;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

public class RepeatedChangeExecutionDateCommand extends BaseCommand<Boolean> {

    private RepeatedChangeExecutionDateParameters parameters;

    public RepeatedChangeExecutionDateCommand(RepeatedChangeExecutionDateParameters parameters){
        this.parameters = parameters;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        ContentValues values = new ContentValues();

        if (parameters.getNextExecutionDate() != null){
            values.put("NextExecutionDate", DateUtils.getDateString(parameters.getNextExecutionDate()));
        }
        else{
            // A null date is stored as SQL NULL rather than skipped, which clears the column.
            values.putNull("NextExecutionDate");
        }

        values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));

        long affectedRows = adapter.update("FinanceOperationRepeated", values, parameters.getRepeatedId());

        // True only when the update touched at least one row, so an id with no row gives false.
        return affectedRows > 0;
    }
}
