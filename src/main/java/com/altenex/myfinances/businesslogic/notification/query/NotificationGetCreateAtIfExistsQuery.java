/*
 * Looks up the CreateDate of the first notification whose code matches, ignoring case because both
 * sides are upper-cased, and returns null when no row matches.
 */
package com.altenex.myfinances.businesslogic.notification.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class NotificationGetCreateAtIfExistsQuery extends BaseQuery<Date> {

    private String code;

    public NotificationGetCreateAtIfExistsQuery(String code){
        this.code = code;
    }

    @Override
    protected String BuildQuery() {
        // single quotes are doubled so the code cannot break out of the SQL literal
        return "select notification.CreateDate from Notification notification where UPPER(notification.Code) = '" + this.code.toUpperCase().replace("'", "''") + "' limit 1";
    }

    @Override
    protected Date parseCursor(Cursor result) {
        // An empty cursor means no notification has this code.
        if(result.getCount() < 1)
            return null;

        result.moveToFirst();

        // The stored text is parsed with the date-time parser, the format NotificationSaveCommand
        // writes.
        return DateUtils.parseFromDateTimeString(result.getString(0));
    }
}
