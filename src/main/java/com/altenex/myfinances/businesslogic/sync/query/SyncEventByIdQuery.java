/*
 * Loads one sync event by its row id and turns it into a SyncEvent whose payload type depends on
 * the entity kind. BuildQuery supplies the SQL with the id written into it, and parseCursor maps
 * the first result row column by column. It returns null when nothing matched. The eight selected
 * columns are read by position, so the select list and the getter indices must change together.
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
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncEventByIdQuery extends BaseQuery<SyncEvent<BaseSyncData>> {
    /**
     * The id is written into the SQL as text; a null id renders as "= null", which matches no row,
     * so the query yields null.
     */
    private Long eventId;

    public SyncEventByIdQuery(Long eventId) {
        this.eventId = eventId;
    }

    @Override
    protected String BuildQuery() {
        return "select event._id, event.Type, event.EntityType, event.EntityId, event.EntityIdentifier, event.IsSend, event.CreateDate, event.Data" +
                " from SyncEvent event" +
                " where event._id = " + eventId;
    }

    @Override
    protected SyncEvent<BaseSyncData> parseCursor(Cursor c) {
        // An id with no row gives the caller null rather than an empty event.
        if (c.getCount() == 0)
            return null;

        // Only the first row is read; any further rows in the cursor are ignored.
        c.moveToFirst();

        Gson gson = GsonConverter.gson();

        SyncEvent<BaseSyncData> event = new SyncEvent<>();
        // Indices 0 to 7 follow the column order of the select list in BuildQuery.
        event.setId(c.getLong(0));
        event.setType(SyncEventType.fromInteger(c.getInt(1)));
        event.setEntityType(EntityType.fromInteger(c.getInt(2)));
        event.setEntityId(c.getLong(3));
        event.setEntityIdentifier(c.getString(4));
        event.setIsSend(BooleanUtils.parseFromInt(c.getInt(5)));
        event.setCreateDate(DateUtils.parseAsDateTimeString(c.getString(6)));
        // The Data column holds JSON whose shape depends on EntityType. FinanceOperation and
        // FinanceOperationTemplate both decode as OperationSyncData, and an entity type outside
        // these six leaves the data unset.
        if (event.getEntityType() == EntityType.Category) {
            event.setData(gson.fromJson(c.getString(7), CategorySyncData.class));
        } else if (event.getEntityType() == EntityType.Account) {
            event.setData(gson.fromJson(c.getString(7), AccountSyncData.class));
        } else if (event.getEntityType() == EntityType.FinanceOperation) {
            event.setData(gson.fromJson(c.getString(7), OperationSyncData.class));
        } else if (event.getEntityType() == EntityType.FinanceOperationTemplate) {
            event.setData(gson.fromJson(c.getString(7), OperationSyncData.class));
        } else if(event.getEntityType() == EntityType.FinanceOperationRepeated){
            event.setData(gson.fromJson(c.getString(7), RepeatedOperationSyncData.class));
        } else if (event.getEntityType() == EntityType.Transfer){
            event.setData(gson.fromJson(c.getString(7), TransferSyncData.class));
        }

        return event;
    }
}
