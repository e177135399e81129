/*
 * Marks each given sync event as sent by setting IsSend to true on its SyncEvent row, looked up by
 * the event's id. Events are handed over at construction and written when Run is called with a
 * DatabaseAdapter. An empty list makes no updates and still returns true.
 */
package com.altenex.myfinances.businesslogic.sync.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class EventSetIsSentCommand extends BaseCommand<Boolean> {

    private ArrayList<SyncEvent<BaseSyncData>> events;

    public EventSetIsSentCommand(ArrayList<SyncEvent<BaseSyncData>> events) {
        this.events = events;
    }

    @Override
    public Boolean Run(DatabaseAdapter db) {
        // One ContentValues is built once and reused for every row, since each update applies the
        // same single change.
        ContentValues contentValues = new ContentValues();
        contentValues.put("IsSend", true);

        for (SyncEvent<BaseSyncData> event : events) {
            db.update("SyncEvent", contentValues, event.getId());
        }
        return true;
    }
}
