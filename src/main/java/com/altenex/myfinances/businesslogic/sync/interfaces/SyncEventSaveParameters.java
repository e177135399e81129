/*
 * Bundles what saving one sync event needs: the entity's local id and identifier, its kind, the
 * event type, and a data payload of any type. The payload is serialized to JSON on demand, and
 * whether the entity counts as new is derived from the local id.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;

public class SyncEventSaveParameters<T> {
    private Long        entityId;
    private String      entityIdentifier;
    private T           data;
    private EntityType  entityType;
    private SyncEventType  type;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public SyncEventType getType() {
        return type;
    }

    public void setType(SyncEventType type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public String getEntityIdentifier() {
        // Returned lowercased, or null when unset, matching the identifier getters on the sync
        // data classes.
        return entityIdentifier != null ? entityIdentifier.toLowerCase() : null;
    }

    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }

    public String   getSerializedData() {
        // Serializes the payload with the shared Gson instance from GsonConverter on every call,
        // so later changes to the payload show up in the output.
        return GsonConverter.gson().toJson(this.data);
    }

    public boolean  isNew() {
        // An entity without a local id counts as new, which fits SyncEventType.forSave: a null id
        // gives Create, and id 5 gives Update.
        return this.entityId == null;
    }
}
