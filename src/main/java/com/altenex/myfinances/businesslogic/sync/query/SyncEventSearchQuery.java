/*
 * Searches sync events with optional filters and maps every row to a typed SyncEvent, newest
 * first. Execute clears the shared arguments list and calls BuildQuery. Through
 * BuildWhereClausule, BuildQuery appends a bound value for each date filter as it writes that
 * filter's placeholder. Execute then passes those values to rawQuery and parses the cursor, so
 * placeholder order and argument order agree. Row mapping repeats SyncEventByIdQuery's, so column
 * order and payload decoding must be kept matching in both.
 */
package com.altenex.myfinances.businesslogic.sync.query;

import android.database.Cursor;

import com.google.gson.Gson;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class SyncEventSearchQuery extends BaseQuery<ArrayList<SyncEvent<BaseSyncData>>> {
    /**
     * When this is null, no where clause is produced and every event is returned.
     */
    SyncEventSearchCriteria criteria;
    /**
     * Holds the values for the ? placeholders, in the order they were appended.
     */
    private final ArrayList<String> arguments = new ArrayList<>();

    public SyncEventSearchQuery(SyncEventSearchCriteria criteria) {
        this.criteria = criteria;
    }

    /**
     * Runs the query with the date range's values as parameters.
     */
    @Override
    public ArrayList<SyncEvent<BaseSyncData>> Execute(DatabaseAdapter adapter) {
        // The list is cleared first because BuildWhereClausule appends to it. Without this, a
        // second run on the same object would pass leftover values that no longer line up with the
        // placeholders.
        arguments.clear();
        String sql = BuildQuery();
        Cursor cursor = adapter.getSqliteDatabase().rawQuery(sql, arguments.toArray(new String[0]));
        try {
            return parseCursor(cursor);
        } finally {
            // The cursor is closed in finally, so it is released even when JSON or date parsing
            // throws.
            cursor.close();
        }
    }

    @Override
    protected String BuildQuery() {
        return "select event._id, event.Type, event.EntityType, event.EntityId, event.EntityIdentifier, event.IsSend, event.CreateDate, event.Data" +
                " from SyncEvent event" +
                BuildWhereClausule() + " order by event.CreateDate desc";
    }

    private String BuildWhereClausule() {
        if (criteria == null)
            return "";

        // The always-true condition lets every filter below begin with AND, whichever filters are
        // present.
        String query = " where 1 = 1";

        // IsSend is compared with 1 or 0: true selects sent events, false selects unsent ones, and
        // null skips the filter.
        if (criteria.isSent() != null)
            query = query + " AND event.IsSend = " + (criteria.isSent() ? "1" : "0");

        if (criteria.getEntityType() != null)
            query = query + " AND event.EntityType = " + Integer.toString(criteria.getEntityType().getValue());

        if (criteria.getSyncEventType() != null)
            query = query + " AND event.Type = " + criteria.getSyncEventType().getValue();

        // The filter's dates are whole days, both included.
        if (criteria.getDateFrom() != null) {
            // date() strips the time from CreateDate, so an event at 18:30 on the dateTo day still
            // passes the upper bound.
            query = query + " AND date(event.CreateDate) >= ?";
            arguments.add(DateUtils.getDateString(criteria.getDateFrom()));
        }

        if (criteria.getDateTo() != null) {
            query = query + " AND date(event.CreateDate) <= ?";
            arguments.add(DateUtils.getDateString(criteria.getDateTo()));
        }

        // The bound is strictly later, so an event created in the same second as the last push is
        // excluded. The comparison is textual and follows time order only while getDateTimeString
        // produces the same layout as this strftime format.
        if (criteria.getLastPushDate() != null)
            query = query + " AND strftime('%Y-%m-%d %H:%M:%S', event.CreateDate) > " + "'" + DateUtils.getDateTimeString(criteria.getLastPushDate()) + "'";

        return query;
    }

    @Override
    protected ArrayList<SyncEvent<BaseSyncData>> parseCursor(Cursor c) {
        ArrayList<SyncEvent<BaseSyncData>> events = new ArrayList<>();
        Gson gson = GsonConverter.gson();

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so an empty list
        // is returned, never null.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            SyncEvent<BaseSyncData> event = new SyncEvent<>();
            event.setId(c.getLong(0));
            event.setType(SyncEventType.fromInteger(c.getInt(1)));
            event.setEntityType(EntityType.fromInteger(c.getInt(2)));
            event.setEntityId(c.getLong(3));
            event.setEntityIdentifier(c.getString(4));
            event.setIsSend(BooleanUtils.parseFromInt(c.getInt(5)));
            event.setCreateDate(DateUtils.parseAsDateTimeString(c.getString(6)));
            if (event.getEntityType() == EntityType.Category) {
                event.setData(gson.fromJson(c.getString(7), CategorySyncData.class));
            } else if (event.getEntityType() == EntityType.Account) {
                event.setData(gson.fromJson(c.getString(7), AccountSyncData.class));
            } else if (event.getEntityType() == EntityType.FinanceOperation) {
                event.setData(gson.fromJson(c.getString(7), OperationSyncData.class));
            } else if (event.getEntityType() == EntityType.FinanceOperationTemplate) {
                event.setData(gson.fromJson(c.getString(7), OperationSyncData.class));
            }  else if(event.getEntityType() == EntityType.FinanceOperationRepeated){
                event.setData(gson.fromJson(c.getString(7), RepeatedOperationSyncData.class));
            } else if (event.getEntityType() == EntityType.Transfer){
                event.setData(gson.fromJson(c.getString(7), TransferSyncData.class));
            }

            events.add(event);
            c.moveToNext();
        }

        return events;
    }
}
