/*
 * Inserts or updates one FinanceOperationRepeated rule from RepeatedSaveParameters. isNew, not the
 * id, chooses the branch. Insert adds Identifier plus create and update stamps, while update only
 * refreshes UpdateDate.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class RepeatedSaveCommand extends BaseCommand<Long> {

    private RepeatedSaveParameters saveParameters;

    public RepeatedSaveCommand(RepeatedSaveParameters saveParameters){
        this.saveParameters = saveParameters;
    }

    @Override
    public Long Run(DatabaseAdapter adapter) {
        Long id;
        ContentValues values = new ContentValues();

        values.put("Title", saveParameters.getTitle());
        values.put("Type", saveParameters.getType().getValue());
        values.put("Amount", saveParameters.getAmount().getValue());
        values.put("Note", saveParameters.getNote());
        values.put("CategoryId", saveParameters.getCategoryId());
        values.put("AccountId", saveParameters.getAccountId());
        values.put("OperationDate", DateUtils.getDateString(saveParameters.getOperationDate()));

        // There are three cases. A given date is written. A null date with
        // isNextExecutionShouldBeNull set stores NULL. A null date without the flag omits the
        // column, so an update keeps the stored date.
        if (saveParameters.getNextDateOfExecution() != null){
            values.put("NextExecutionDate", DateUtils.getDateString(saveParameters.getNextDateOfExecution()));
        }
        else if (saveParameters.isNextExecutionShouldBeNull()){//If next execution date should be null
            values.putNull("NextExecutionDate");
        }

        values.put("ExecutionFrequency", saveParameters.getRepeatedFrequency().getValue());

        // Omitted when null, so an update cannot clear an existing end date through this command.
        if (saveParameters.getRepeatedEndDate() != null)
            values.put("EndDate", DateUtils.getDateString(saveParameters.getRepeatedEndDate()));

        values.put("Tags", saveParameters.getTags());

        // Kept for the update branch; an insert replaces it with the new row id returned by the
        // adapter.
        id   = saveParameters.getId();


        if (saveParameters.isNew()){
            values.put("Identifier", !StringUtils.isNullOrEmpty(saveParameters.getIdentifier()) ?
                    saveParameters.getIdentifier() : UUID.randomUUID().toString());
            values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            id = adapter.insert("FinanceOperationRepeated",values);
        }
        else{
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            adapter.update("FinanceOperationRepeated", values, saveParameters.getId());
        }

        return id;
    }
}
