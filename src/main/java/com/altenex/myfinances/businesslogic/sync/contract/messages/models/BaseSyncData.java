package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

import java.util.Date;

/**
 * Common part of every sync payload. Field names are the JSON keys on the wire. The identifier
 * is the global key of the entity; entityId is the local row id of the sending device.
 * isArchived is set by the server on pull and means the entity was deleted.
 */
public class BaseSyncData {

    private Long entityId;
    private String identifier;
    private Date createDate;
    private Date updateDate;
    /**
     * The field has only a getter. Its value comes from JSON deserialization, because Gson writes
     * fields directly.
     */
    private boolean isArchived;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /**
     * Lower-cased like the other identifiers in sync data; null stays null.
     */
    public String getIdentifier() {
        return this.identifier != null ? this.identifier.toLowerCase() : null;
    }

    /**
     * The value is stored as given. Gson serializes the field and not the getter, so the JSON
     * keeps the original case.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isArchived() {
        return isArchived;
    }
}
