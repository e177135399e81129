/*
 * Supplies the details screen with its event. Each getSyncEvent call forwards the id to a
 * SyncEventService, created once in the constructor, and returns getById's result unchanged.
 */
package com.altenex.myfinances.sync.events.details;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;

public class SyncEventDetailsViewModel
{
    private ISyncEventService syncService;

    public SyncEventDetailsViewModel()
    {
        syncService = new SyncEventService();
    }

    public SyncEvent<BaseSyncData> getSyncEvent(Long id)
    {
        return syncService.getById(id);
    }
}
