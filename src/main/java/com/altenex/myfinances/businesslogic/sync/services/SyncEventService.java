/*
 * Stores and manages SyncEvent records in the local database. The entity savers either load an
 * entity's sync data by id through a query or take a prepared list. They turn each item into
 * parameters with SyncEventFactory and pass them to save, which writes them through
 * SyncEventSaveCommand unless sync is switched off in settings. The remaining methods search
 * events, load one by id, mark a batch as sent, and delete one or all rows, all through the
 * DatabaseAdapter instance held in dbAdapter.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.command.EventSetIsSentCommand;
import com.altenex.myfinances.businesslogic.sync.command.SyncEventSaveCommand;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSaveParameters;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.SyncEventByIdQuery;
import com.altenex.myfinances.businesslogic.sync.query.SyncEventSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.accounts.SyncAccountByIdQuery;
import com.altenex.myfinances.businesslogic.sync.query.categories.SyncCategoryByIdQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncFinanceOperationByIdQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncRepeatedByIdQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncTemplateByIdQuery;
import com.altenex.myfinances.businesslogic.sync.query.transfers.SyncTransferByIdQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class SyncEventService implements ISyncEventService {

    /**
     * Obtained once when the service is created; every query and command in this class runs
     * against it.
     */
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    public SyncEventService() {
    }

    /**
     * This is the gate for every saver. With sync disabled nothing is written and true is
     * returned, so callers cannot tell a skipped event from a stored one; otherwise the command's
     * own result is returned.
     */
    @Override
    public boolean save(SyncEventSaveParameters syncEventSaveParameters) {
        if (!SettingsManager.isSyncEnabled()) {
            return true;
        }

        SyncEventSaveCommand command = new SyncEventSaveCommand(syncEventSaveParameters);
        return command.Run(dbAdapter);
    }

    @Override
    public boolean saveOperation(Long operationId, SyncEventType syncEventType) {
        // An operation the query cannot find yields true and no event, the same result as a
        // skipped save.
        OperationSyncData operationSyncData = new SyncFinanceOperationByIdQuery(operationId).Execute(dbAdapter);
        if (operationSyncData == null) {
            return true;
        }

        SyncEventSaveParameters<OperationSyncData> syncEventSaveParameters = SyncEventFactory.CreateForFinanceOperation(operationSyncData, syncEventType);
        return save(syncEventSaveParameters);
    }

    /**
     * The result of each save is ignored, so the method returns true even if some writes fail, and
     * an empty list writes nothing and still returns true. The settings check inside save runs
     * once per item.
     */
    @Override
    public boolean saveOperations(ArrayList<OperationSyncData> operations, SyncEventType syncEventType) {
        for (OperationSyncData operation : operations) {
            SyncEventSaveParameters<OperationSyncData> syncEventSaveParameters = SyncEventFactory.CreateForFinanceOperation(operation, syncEventType);
            save(syncEventSaveParameters);
        }
        return true;
    }

    /**
     * Same shape as saveOperations, but each item is tagged as a template.
     */
    @Override
    public boolean saveTemplates(ArrayList<OperationSyncData> templates, SyncEventType syncEventType) {
        for (OperationSyncData template : templates) {
            SyncEventSaveParameters<OperationSyncData> syncEventSaveParameters = SyncEventFactory.CreateForTemplate(template, syncEventType);
            save(syncEventSaveParameters);
        }
        return true;
    }

    @Override
    public boolean saveRepeated(ArrayList<RepeatedOperationSyncData> repeatedOperations, SyncEventType syncEventType) {
        for (RepeatedOperationSyncData repeatedOperation : repeatedOperations) {
            SyncEventSaveParameters<RepeatedOperationSyncData> syncEventSaveParameters = SyncEventFactory.CreateForRepeated(repeatedOperation, syncEventType);
            save(syncEventSaveParameters);
        }
        return true;
    }

    @Override
    public boolean saveTransfers(ArrayList<TransferSyncData> transfers, SyncEventType syncEventType) {
        for (TransferSyncData transfer : transfers) {
            SyncEventSaveParameters<TransferSyncData> syncEventSaveParameters = SyncEventFactory.CreateForTransfer(transfer, syncEventType);
            save(syncEventSaveParameters);
        }
        return true;
    }

    @Override
    public boolean saveAccount(Long accountId, SyncEventType syncEventType) {
        // The loaded data goes straight to the factory, which reads its ids, so an account must
        // exist for this id.
        SyncAccountByIdQuery query = new SyncAccountByIdQuery(accountId);
        AccountSyncData accountSyncData = query.Execute(dbAdapter);

        SyncEventSaveParameters<AccountSyncData> syncEventSaveParameters = SyncEventFactory.CreateForAccount(accountSyncData, syncEventType);
        return save(syncEventSaveParameters);
    }

    @Override
    public boolean saveCategory(Long categoryId, SyncEventType syncEventType) {
        SyncCategoryByIdQuery query = new SyncCategoryByIdQuery(categoryId);
        CategorySyncData categorySyncData = query.Execute(dbAdapter);

        SyncEventSaveParameters<CategorySyncData> syncEventSaveParameters = SyncEventFactory.CreateForCategory(categorySyncData, syncEventType);
        return save(syncEventSaveParameters);
    }

    @Override
    public boolean saveRepeated(Long repeatedId, SyncEventType syncEventType) {
        SyncRepeatedByIdQuery query = new SyncRepeatedByIdQuery(repeatedId);
        RepeatedOperationSyncData repeatedOperationSyncData = query.Execute(dbAdapter);

        SyncEventSaveParameters<RepeatedOperationSyncData> syncEventSaveParameters = SyncEventFactory.CreateForRepeated(repeatedOperationSyncData, syncEventType);
        return save(syncEventSaveParameters);
    }

    @Override
    public boolean saveTemplate(Long templateId, SyncEventType syncEventType) {
        SyncTemplateByIdQuery query = new SyncTemplateByIdQuery(templateId);
        OperationSyncData operationSyncData = query.Execute(dbAdapter);

        SyncEventSaveParameters<OperationSyncData> syncEventSaveParameters = SyncEventFactory.CreateForTemplate(operationSyncData, syncEventType);
        return save(syncEventSaveParameters);
    }

    /**
     * Takes a primitive long, unlike the other single-entity savers, so a null id cannot be passed
     * in.
     */
    @Override
    public boolean saveTransfer(long transferId, SyncEventType syncEventType) {
        SyncTransferByIdQuery query = new SyncTransferByIdQuery(transferId);
        TransferSyncData transferSyncData = query.Execute(dbAdapter);

        SyncEventSaveParameters<TransferSyncData> syncEventSaveParameters = SyncEventFactory.CreateForTransfer(transferSyncData, syncEventType);
        return save(syncEventSaveParameters);
    }

    /**
     * Each category becomes its own event; the return value is always true.
     */
    @Override
    public boolean saveCategories(ArrayList<CategorySyncData> categories, SyncEventType syncEventType) {
        for (CategorySyncData category : categories) {
            SyncEventSaveParameters<CategorySyncData> syncEventSaveParameters = SyncEventFactory.CreateForCategory(category, syncEventType);
            save(syncEventSaveParameters);
        }
        return true;
    }

    @Override
    public boolean saveAccounts(ArrayList<AccountSyncData> accounts, SyncEventType syncEventType) {
        for (AccountSyncData account : accounts) {
            SyncEventSaveParameters<AccountSyncData> syncEventSaveParameters = SyncEventFactory.CreateForAccount(account, syncEventType);
            save(syncEventSaveParameters);
        }
        return true;
    }

    @Override
    public ArrayList<SyncEvent<BaseSyncData>> search(SyncEventSearchCriteria searchCriteria) {
        // The query result is cast through the raw ArrayList type to the BaseSyncData-typed list,
        // which is an unchecked conversion.
        SyncEventSearchQuery query = new SyncEventSearchQuery(searchCriteria);
        ArrayList<SyncEvent<BaseSyncData>> syncEvents = (ArrayList) query.Execute(dbAdapter);
        return syncEvents;
    }

    @Override
    public SyncEvent<BaseSyncData> getById(Long syncEventId) {
        // The same raw-type cast as in search, applied to a single SyncEvent.
        SyncEventByIdQuery query = new SyncEventByIdQuery(syncEventId);
        SyncEvent<BaseSyncData> syncEvent = (SyncEvent) query.Execute(dbAdapter);
        return syncEvent;
    }

    @Override
    public void setEventsSent(ArrayList<SyncEvent<BaseSyncData>> syncEvents) {
        // Marks all the given events as sent in one command; the command's result is discarded.
        EventSetIsSentCommand command = new EventSetIsSentCommand(syncEvents);
        command.Run(dbAdapter);
    }

    @Override
    public void deleteAll() {
        // Has no WHERE clause, so every sync event row is removed, sent or not.
        String command = "DELETE FROM SyncEvent";

        dbAdapter.execSQL(command);
    }

    @Override
    public void delete(Long syncEventId) {
        // The id is appended to the SQL text by string concatenation; an id of 42 gives "DELETE
        // FROM SyncEvent WHERE _ID = 42".
        String command = "DELETE FROM SyncEvent"
                + " WHERE _ID"
                + " = " + syncEventId;

        dbAdapter.execSQL(command);
    }
}
