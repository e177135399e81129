/*
 * Declares the store of sync events: saving events, reading them by id or by search criteria,
 * deleting them, and marking a batch as sent. Saves come in three shapes: generic
 * SyncEventSaveParameters, an entity id per entity kind plus an event type, or a list of sync data
 * objects per kind. Each save returns a boolean.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;

import java.util.ArrayList;

public interface ISyncEventService {
    boolean                     save(SyncEventSaveParameters saveParameters);
    SyncEvent<BaseSyncData>     getById(Long id);
    ArrayList<SyncEvent<BaseSyncData>>  search(SyncEventSearchCriteria criteria);

    boolean     saveAccount(Long id, SyncEventType type);
    boolean     saveOperation(Long id, SyncEventType type);
    boolean     saveCategory(Long id, SyncEventType type);
    /**
     * Takes a primitive long, unlike the other single-entity saves, so a null id cannot be passed
     * here.
     */
    boolean     saveTransfer(long id, SyncEventType type);
    boolean     saveTemplate(Long id, SyncEventType type);
    boolean     saveRepeated(Long id, SyncEventType type);

    boolean         saveAccounts(ArrayList<AccountSyncData> data,  SyncEventType type);
    boolean         saveOperations(ArrayList<OperationSyncData> data,  SyncEventType type);
    boolean         saveCategories(ArrayList<CategorySyncData> data,  SyncEventType type);
    boolean         saveTransfers(ArrayList<TransferSyncData> data,  SyncEventType type);
    /**
     * Templates use OperationSyncData as their data type, the same as operations.
     */
    boolean         saveTemplates(ArrayList<OperationSyncData> data,  SyncEventType type);
    /**
     * Overloads saveRepeated: this version takes a list of sync data, the other takes an entity
     * id.
     */
    boolean         saveRepeated(ArrayList<RepeatedOperationSyncData> data,  SyncEventType type);

    void delete(Long id);
    void deleteAll();

    void setEventsSent(ArrayList<SyncEvent<BaseSyncData>> events);
}
