/*
 * Loads one log entry by its id. BuildQuery selects the five columns in a fixed order, and
 * parseCursor reads them back by position into a LogMessage.
 */
package com.altenex.myfinances.system.logger.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.system.logger.interfaces.LogLevel;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;

public class LogByIdQuery extends BaseQuery<LogMessage>
{
    private Long logId;

    public LogByIdQuery(Long logId) {
        this.logId = logId;
    }

    @Override
    protected String BuildQuery()
    {
        // The column order here must match the indexes 0 to 4 used in parseCursor.
        return "select log._id, log.Message, log.Details, log.Level, log.CreateDate from Log log where log._ID = " + logId;
    }

    @Override
    protected LogMessage parseCursor(Cursor cursor)
    {
        // No matching row gives null, which callers such as LogDetailsFragment check for.
        if (cursor.getCount() == 0)
        {
            return null;
        }
        cursor.moveToFirst();

        LogMessage logMessage = new LogMessage();
        logMessage.setId(cursor.getLong(0));
        logMessage.setMessage(cursor.getString(1));
        logMessage.setDetails(cursor.getString(2));
        logMessage.setLevel(LogLevel.fromInteger(cursor.getInt(3)));
        logMessage.setCreateDate(DateUtils.parseFromDateTimeString(cursor.getString(4)));
        return logMessage;

    }
}
