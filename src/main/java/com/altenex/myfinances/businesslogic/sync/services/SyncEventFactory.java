/*
 * Builds SyncEventSaveParameters for each kind of synced entity. Every public method delegates to
 * the generic Create, which copies in the payload, the event type, and the entity id and
 * identifier taken from the sync data. The method then sets the EntityType that matches it.
 * CreateForFinanceOperation and CreateForTemplate take the same OperationSyncData type, so the
 * entity type they set is the only thing that tells operations and templates apart.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSaveParameters;

public class SyncEventFactory {

    /**
     * For example, a CategorySyncData yields parameters holding that data, the given event type,
     * the category's id and identifier, and EntityType.Category.
     */
    public static SyncEventSaveParameters<CategorySyncData> CreateForCategory(CategorySyncData category, SyncEventType eventType) {
        SyncEventSaveParameters<CategorySyncData> syncEventSaveParameters = Create(category, eventType);
        syncEventSaveParameters.setEntityType(EntityType.Category);
        return syncEventSaveParameters;
    }

    public static SyncEventSaveParameters<AccountSyncData> CreateForAccount(AccountSyncData account, SyncEventType eventType) {
        SyncEventSaveParameters<AccountSyncData> syncEventSaveParameters = Create(account, eventType);
        syncEventSaveParameters.setEntityType(EntityType.Account);
        return syncEventSaveParameters;
    }

    public static SyncEventSaveParameters<OperationSyncData> CreateForFinanceOperation(OperationSyncData financeOperation, SyncEventType eventType) {
        SyncEventSaveParameters<OperationSyncData> syncEventSaveParameters = Create(financeOperation, eventType);
        syncEventSaveParameters.setEntityType(EntityType.FinanceOperation);
        return syncEventSaveParameters;
    }

    public static SyncEventSaveParameters<OperationSyncData> CreateForTemplate(OperationSyncData template, SyncEventType eventType) {
        SyncEventSaveParameters<OperationSyncData> syncEventSaveParameters = Create(template, eventType);
        syncEventSaveParameters.setEntityType(EntityType.FinanceOperationTemplate);
        return syncEventSaveParameters;
    }

    /**
     * Repeated operations have their own payload type, RepeatedOperationSyncData, tagged
     * EntityType.FinanceOperationRepeated.
     */
    public static SyncEventSaveParameters<RepeatedOperationSyncData> CreateForRepeated(RepeatedOperationSyncData repeatedOperation, SyncEventType eventType) {
        SyncEventSaveParameters<RepeatedOperationSyncData> syncEventSaveParameters = Create(repeatedOperation, eventType);
        syncEventSaveParameters.setEntityType(EntityType.FinanceOperationRepeated);
        return syncEventSaveParameters;
    }

    public static SyncEventSaveParameters<TransferSyncData> CreateForTransfer(TransferSyncData transfer, SyncEventType eventType) {
        SyncEventSaveParameters<TransferSyncData> syncEventSaveParameters = Create(transfer, eventType);
        syncEventSaveParameters.setEntityType(EntityType.Transfer);
        return syncEventSaveParameters;
    }

    /**
     * syncData must not be null, because its getEntityId and getIdentifier are read. The entity
     * type is left unset here for the calling factory method to fill in.
     */
    private static <TParam extends BaseSyncData> SyncEventSaveParameters<TParam> Create(TParam syncData, SyncEventType eventType) {
        SyncEventSaveParameters<TParam> syncEventSaveParameters = new SyncEventSaveParameters<>();
        syncEventSaveParameters.setData(syncData);
        syncEventSaveParameters.setType(eventType);

        syncEventSaveParameters.setEntityId(syncData.getEntityId());
        syncEventSaveParameters.setEntityIdentifier(syncData.getIdentifier());

        return syncEventSaveParameters;
    }
}
