/*
 * Converts a stored SyncEvent into the form sent in a push request. create copies the type, entity
 * type, id and creation date, serializes the event data to a JSON string with the shared Gson
 * instance, and lower-cases the entity identifier.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;

import java.util.Date;

public class SyncEventMessage {
    public SyncEventType Type;
    public String Data;
    public EntityType EntityType;
    public long EntityId;
    public String EntityIdentifier;
    public Date CreateDate;

    public static SyncEventMessage create(SyncEvent<BaseSyncData> syncEvent) {

        SyncEventMessage message = new SyncEventMessage();
        message.Type = syncEvent.getType();
        // Data travels as a JSON string inside the message, not as a nested object.
        message.Data = GsonConverter.gson().toJson(syncEvent.getData());
        message.EntityType = syncEvent.getEntityType();
        message.EntityId = syncEvent.getEntityId();
        // A null identifier stays null; otherwise it is lower-cased, matching the lower-case
        // identifiers written by SyncEventSaveCommand.
        message.EntityIdentifier = syncEvent.getEntityIdentifier() != null ? syncEvent.getEntityIdentifier().toLowerCase() : null;
        message.CreateDate = syncEvent.getCreateDate();

        return message;
    }


}
