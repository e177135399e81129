/*
 * Adds sync event filters to BaseSearchCriteria: entity kind, event type, sent state and last push
 * date. Each filter starts null until it is set.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.common.BaseSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;

import java.util.Date;

public class SyncEventSearchCriteria  extends BaseSearchCriteria {
    private EntityType  entityType;
    private SyncEventType  syncEventType;
    /**
     * A boxed Boolean, so null is possible alongside true and false.
     */
    private Boolean     isSent;
    private Date lastPushDate;

    /**
     * The getter is named isSent and the setter setSent, both over the isSent field.
     */
    public Boolean isSent() {
        return this.isSent;
    }

    public void setSent(Boolean sent) {
        this.isSent = sent;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public SyncEventType getSyncEventType() {
        return syncEventType;
    }

    public void setSyncEventType(SyncEventType syncEventType) {
        this.syncEventType = syncEventType;
    }

    /**
     * Returns the last push date as stored; it is null until setLastPushDate is called.
     */
    public Date getLastPushDate() {
        return lastPushDate;
    }

    public void setLastPushDate(Date lastPushDate) {
        this.lastPushDate = lastPushDate;
    }
}
