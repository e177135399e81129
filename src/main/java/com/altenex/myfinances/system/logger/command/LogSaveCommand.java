/*
 * Database command that writes one log entry as a new row in the Log table and returns the row id
 * from the adapter's insert.
 */
package com.altenex.myfinances.system.logger.command;

import android.content.ContentValues;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;

import java.util.UUID;

public class LogSaveCommand extends BaseCommand<Long> {
    private LogSaveParameters saveParameters;

    public LogSaveCommand(LogSaveParameters saveParameters){

        this.saveParameters = saveParameters;
    }

    @Override
    public Long Run(DatabaseAdapter adapter) {

        ContentValues values = new ContentValues();

        values.put("Message", saveParameters.getMessage());
        // Null details are left out of the insert.
        if(saveParameters.getDetails() != null){
            values.put("Details", saveParameters.getDetails());
        }

        values.put("Level", saveParameters.getLevel().getValue());
        // A fresh random UUID per call, so saving the same parameters twice creates two distinct
        // rows.
        values.put("Identifier", UUID.randomUUID().toString());
        values.put("CreateDate", DateUtils.getDateTimeString(saveParameters.getCreateDate()));
        // UpdateDate is set from the create date as well, so both columns match on insert.
        values.put("UpdateDate", DateUtils.getDateTimeString(saveParameters.getCreateDate()));

        long id = adapter.insert("Log", values);

        return id;
    }
}
