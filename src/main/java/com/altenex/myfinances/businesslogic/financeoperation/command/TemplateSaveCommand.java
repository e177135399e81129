/*
 * Inserts or updates one FinanceOperationTemplate row holding title, type, amount, note, category,
 * account and tags, with no operation date or repetition fields.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateSaveParameters;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class TemplateSaveCommand extends BaseCommand<Long> {

    private TemplateSaveParameters saveParameters;

    public TemplateSaveCommand(TemplateSaveParameters saveParameters){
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
        values.put("Tags", saveParameters.getTags());

        id   = saveParameters.getId();

        // Only null means insert, so an id of 0 goes to the update branch.
        if (id == null){//If id is null, insert new record.


            // A non-empty supplied identifier is kept; otherwise a random UUID string is used.
            values.put("Identifier", !StringUtils.isNullOrEmpty(saveParameters.getIdentifier()) ?
                    saveParameters.getIdentifier() : UUID.randomUUID().toString());
            values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));

            id = adapter.insert("FinanceOperationTemplate",values);
        }
        else{
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            adapter.update("FinanceOperationTemplate", values, saveParameters.getId());
        }

        // Holds the new row id after an insert, or the given id after an update.
        return id;
    }
}
