/*
 * Writes a Transfer row from TransferSaveParameters and returns its row id. Missing values are
 * normalised before writing: a null title becomes an empty string, and null account or operation
 * ids become 0. New transfers get an identifier and creation and update timestamps and are
 * inserted. Existing ones are updated in place with a fresh update timestamp only.
 */
package com.altenex.myfinances.businesslogic.transfer.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class TransferSaveCommand extends BaseCommand<Long> {
    private TransferSaveParameters saveParameters;

    public TransferSaveCommand(TransferSaveParameters saveParameters) {
        this.saveParameters = saveParameters;
    }

    @Override
    public Long Run(DatabaseAdapter adapter) {
        ContentValues values = new ContentValues();
        // The empty-string default means Title is never written as null.
        values.put("Title", saveParameters.getTitle() == null ? "" : saveParameters.getTitle());
        // getAmount() is dereferenced with no null check, so a missing amount throws here.
        values.put("Amount", saveParameters.getAmount().getValue());
        values.put("Note", saveParameters.getNote());
        // The operation date is stored as a date string, while CreateDate and UpdateDate below use
        // the date-time format.
        values.put("OperationDate", DateUtils.getDateString(saveParameters.getOperationDate()));
        // 0 stands for "no account" in the table; Transfer's setters turn a 0 back into null when
        // loading, so a missing account keeps reading as null on the entity and as 0 in the row.
        values.put("SourceAccountId", saveParameters.getSourceAccountId() != null ? saveParameters.getSourceAccountId() : 0L);
        values.put("TargetAccountId", saveParameters.getTargetAccountId() != null ? saveParameters.getTargetAccountId() : 0L);
        values.put("SourceOperationId", saveParameters.getSourceOperationId() != null ? saveParameters.getSourceOperationId() : 0L);
        values.put("TargetOperationId", saveParameters.getTargetOperationId() != null ? saveParameters.getTargetOperationId() : 0L);
        values.put("CategoryId", saveParameters.getCategoryId());

        // Is New
        if (saveParameters.isNew()) {
            // A caller-supplied identifier is kept; a null or empty one is replaced by a random
            // UUID string.
            values.put("Identifier", !StringUtils.isNullOrEmpty(saveParameters.getIdentifier()) ? saveParameters.getIdentifier() : UUID.randomUUID().toString());
            values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            // The row id returned by insert becomes the command's result.
            return adapter.insert("Transfer", values);
        } else {
            // For Update
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            adapter.update("Transfer", values, saveParameters.getId());
            // The caller's id is returned unchanged, so new and existing saves both return the
            // row's id.
            return saveParameters.getId();
        }
    }
}
