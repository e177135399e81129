/*
 * Inserts one new Notification row built from a NotificationEntity. It always inserts and never
 * reads an entity id, so each run adds a row.
 */
package com.altenex.myfinances.businesslogic.notification.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class NotificationSaveCommand extends BaseCommand<Void> {

    private NotificationEntity notification;

    public NotificationSaveCommand(NotificationEntity notification) {
        this.notification = notification;
    }

    @Override
    public Void Run(DatabaseAdapter adapter) {
        ContentValues values = new ContentValues();
        values.put("Code", notification.getCode());
        values.put("Title", notification.getTitle());
        values.put("Content", notification.getContent());
        values.put("Url", notification.getUrl());
        values.put("NotificationDate", DateUtils.getDateTimeString(notification.getNotificationDate()));
        // Booleans are stored as 1 or 0.
        values.put("IsDeleted", notification.isDeleted() ? 1 : 0 );
        values.put("IsRead", notification.isRead() ? 1 : 0 );
        // A fresh random identifier is made on every run, so saving the same entity twice gives
        // two rows with different identifiers.
        values.put("Identifier", UUID.randomUUID().toString());
        values.put("Source", notification.getSource().getValue());
        // The create and update timestamps are both set to the current time at insert.
        values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));

        adapter.insert("Notification", values);

        // The result type is Void, so null is the only value this can return.
        return null;
    }
}
