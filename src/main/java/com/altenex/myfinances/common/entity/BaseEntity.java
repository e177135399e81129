package com.altenex.myfinances.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Common part of every stored entity: the local row id, the global identifier used by sync, and
 * the create and update dates.
 */
public class BaseEntity implements Serializable {

    /**
     * Primitive, so an entity not yet saved has id 0. The id is local to the device, while
     * identifier matches the same entity across devices.
     */
    protected long id;
    protected String identifier;
    protected Date createDate;
    protected Date updateDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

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
}
