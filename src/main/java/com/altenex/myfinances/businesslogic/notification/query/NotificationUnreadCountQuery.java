/*
 * Counts the notifications that are both unread and not deleted.
 */
package com.altenex.myfinances.businesslogic.notification.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class NotificationUnreadCountQuery extends BaseQuery<Integer> {

    @Override
    protected Integer parseCursor(Cursor result) {
        // count(*) always returns exactly one row, so moving to the first row is enough, and the
        // result is 0 when nothing matches.
        result.moveToFirst();
        return result.getInt(0);
    }

    @Override
    protected String BuildQuery() {
        return "select count(*) from Notification notification where notification.IsRead = 0 and notification.IsDeleted = 0";
    }
}
