/*
 * A mutable holder for one sync event row. The type parameter ties the event to the kind of
 * payload it carries. Nothing here checks that the payload class matches entityType or that the
 * fields agree with each other.
 */
package com.altenex.myfinances.businesslogic.sync.entities;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;

import java.util.Date;

/**
 * One row of the SyncEvent table: a change of one entity waiting to be (or already) pushed,
 * with a snapshot of the entity's sync data.
 */
public class SyncEvent<T extends BaseSyncData> {

    /**
     * The event's own row id, not the id of the entity it describes.
     */
    private long id;
    private SyncEventType type;
    private EntityType entityType;
    /**
     * The entity is referenced twice: by its numeric local id here and by its text identifier
     * below. The two are set independently and not kept in step by this class.
     */
    private long entityId;
    private String entityIdentifier;
    /**
     * Starts false. The setter is named setIsSend, while the getter is isSend.
     */
    private boolean isSend;
    /**
     * Per DateUtils, sync event times are written as UTC text when stored.
     */
    private Date createDate;
    private T data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SyncEventType getType() {
        return type;
    }

    public void setType(SyncEventType type) {
        this.type = type;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public T getData() {
        // Returns the stored payload object itself, so changes made to it show up in this event.
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
