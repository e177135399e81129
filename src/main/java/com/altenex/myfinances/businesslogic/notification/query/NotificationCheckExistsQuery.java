package com.altenex.myfinances.businesslogic.notification.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

/**
 * Returns true when a notification with the given code exists, ignoring case.
 */
public class NotificationCheckExistsQuery extends BaseQuery<Boolean> {

    private String code;

    public NotificationCheckExistsQuery(String code){
        this.code = code;
    }

    @Override
    protected String BuildQuery() {
        // single quotes are doubled so the code cannot break out of the SQL literal
        return "select 1 from Notification notification where UPPER(notification.Code) = '" + this.code.toUpperCase().replace("'", "''") + "' limit 1";
    }

    /**
     * "limit 1" means the count is 0 or 1; no column value is read.
     */
    @Override
    protected Boolean parseCursor(Cursor result) {
        return result.getCount() > 0;
    }
}
