/*
 * Reads every notification not marked deleted, newest NotificationDate first, and maps each cursor
 * row to a NotificationEntity. IsDeleted is used only as a filter and is not copied onto the
 * entities.
 */
package com.altenex.myfinances.businesslogic.notification.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationSource;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class NotificationListQuery extends BaseQuery<ArrayList<NotificationEntity>> {

    @Override
    protected ArrayList<NotificationEntity> parseCursor(Cursor result) {
        ArrayList<NotificationEntity> notifications = new ArrayList<>();
        // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop is
        // skipped and an empty list is returned.
        result.moveToFirst();
        while (!result.isAfterLast()) {
            NotificationEntity notification = new NotificationEntity();
            // Column indexes 0 to 7 follow the select order in BuildQuery, so a change to one must
            // be matched in the other.
            notification.setId(result.getLong(0));
            notification.setCode(result.getString(1));
            notification.setTitle(result.getString(2));
            notification.setContent(result.getString(3));
            notification.setUrl(result.getString(4));
            notification.setNotificationDate(DateUtils.parseFromDateString(result.getString(5)));
            // Only a stored 1 reads as true; any other value reads as unread.
            notification.setRead(result.getInt(6) == 1);
            notification.setSource(NotificationSource.fromInteger(result.getInt(7)));
            notifications.add(notification);
            result.moveToNext();
        }

        return notifications;
    }

    @Override
    protected String BuildQuery() {
        // Rows with IsDeleted other than 0 are left out, so items the user deleted stay in the
        // table but are not listed.
        return "select notification._ID, " +
                                    "notification.Code, " +
                                    "notification.Title, " +
                                    "notification.Content, " +
                                    "notification.Url, " +
                                    "notification.NotificationDate, " +
                                    "notification.IsRead, " +
                                    "notification.Source " +
                "from Notification notification " +
                "where notification.IsDeleted = 0 " +
                "order by NotificationDate desc";
    }
}
