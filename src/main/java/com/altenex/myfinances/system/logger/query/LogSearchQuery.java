/*
 * Lists log entries matching a LogSearchCriteria, oldest first. BuildQuery adds a where clause
 * built from the criteria, and parseCursor maps every row to a LogMessage using the same column
 * positions as LogByIdQuery.
 */
package com.altenex.myfinances.system.logger.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.system.logger.interfaces.LogLevel;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;
import com.altenex.myfinances.system.logger.interfaces.LogSearchCriteria;

import java.util.ArrayList;

public class LogSearchQuery extends BaseQuery<ArrayList<LogMessage>>
{
    private LogSearchCriteria criteria;

    public LogSearchQuery(LogSearchCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery()
    {
        return "select log._id, log.Message, log.Details, log.Level, log.CreateDate from Log log" +
                BuildWhereClausule() +
                " order by log.CreateDate asc";
    }

    /**
     * A null criteria gives no where clause at all, so every entry is returned. Otherwise the
     * clause starts with "1 = 1" so each filter can simply append " AND ...".
     */
    private String BuildWhereClausule()
    {
        if(criteria == null)
        {
            return "";
        }
        //TODO think how to build where clausule in better way
        String where = " where 1 = 1";
        // The level filter rebuilds the clause from scratch. It is safe only because it runs
        // before the date filters are appended.
        if(criteria.getLevel() != null)
        {
            where = " where 1 = 1 AND log.Level = " + criteria.getLevel().getValue();
        }
        // Compares only the date part of CreateDate, so both bounds are inclusive for whole days.
        // For example, dateFrom and dateTo on the same day return that entire day.
        if(criteria.getDateFrom() != null)
        {
            where += " AND strftime('%Y-%m-%d', log.CreateDate) >= '" + DateUtils.getDateString(criteria.getDateFrom()) + "'";
        }
        if(criteria.getDateTo() != null)
        {
            where += " AND strftime('%Y-%m-%d', log.CreateDate) <= '" + DateUtils.getDateString(criteria.getDateTo()) + "'";
        }
        return where;
    }

    @Override
    protected ArrayList<LogMessage> parseCursor(Cursor cursor)
    {
        ArrayList<LogMessage> logMessages = new ArrayList<LogMessage>();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop does not run
        // and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            LogMessage logMessage = new LogMessage();
            logMessage.setId(cursor.getLong(0));
            logMessage.setMessage(cursor.getString(1));
            logMessage.setDetails(cursor.getString(2));
            logMessage.setLevel(LogLevel.fromInteger(cursor.getInt(3)));
            logMessage.setCreateDate(DateUtils.parseFromDateTimeString(cursor.getString(4)));
            logMessages.add(logMessage);
            cursor.moveToNext();
        }
        return logMessages;
    }
}
