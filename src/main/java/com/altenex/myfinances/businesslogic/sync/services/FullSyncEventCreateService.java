/*
 * Writes a Create sync event for all locally stored accounts, categories, finance operations,
 * repeated operations, templates and transfers. For each kind, it runs that kind's sync search
 * query against the shared database adapter and hands the resulting list to the sync event
 * service. create runs the six steps inside one database transaction. If the caller already holds
 * a transaction, create joins it and leaves marking success and ending it to the caller. Each
 * search is given a newly constructed criteria object.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.IFullSyncEventCreateService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.query.accounts.SyncAccountSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.categories.SyncCategorySearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncFinanceOperationSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncRepeatedSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncTemplateSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncTransferSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncFinanceOperationSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncRepeatedSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncTemplateSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.transfers.SyncTransfersSearchQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class FullSyncEventCreateService implements IFullSyncEventCreateService {

    private ISyncEventService syncService;
    private DatabaseAdapter dbAdapter;

    /**
     * Each instance builds its own SyncEventService and uses the DatabaseAdapter returned by
     * getInstance.
     */
    public FullSyncEventCreateService(){
        syncService = new SyncEventService();
        dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public void create() {
        // This is checked before any transaction is begun, so the later steps and the finally
        // block know whether this call opened the transaction.
        boolean outerTransaction = dbAdapter.isInTransaction();

        try{
            if(!outerTransaction)
                dbAdapter.beginTransaction();

            // The six steps run in this order, inside the same transaction.
            createForAccounts();
            createForCategories();
            createForFinanceOperations();
            createForRepeatedOperations();
            createForTemplates();
            createForTransfers();

            // This is reached only if all six steps finish without throwing. If any step throws,
            // the finally block ends the transaction without it being marked successful, and the
            // exception propagates.
            if(!outerTransaction)
                dbAdapter.setTransactionSuccessful();
        }finally {
            // Only the transaction this call began is ended here. An outer transaction stays open
            // for its owner.
            if(!outerTransaction)
                dbAdapter.endTransaction();
        }
    }

    private void createForAccounts(){
        ArrayList<AccountSyncData> accounts = new SyncAccountSearchQuery().Execute(dbAdapter);
        syncService.saveAccounts(accounts, SyncEventType.Create);
    }

    private void createForCategories(){
        ArrayList<CategorySyncData> categories = new SyncCategorySearchQuery().Execute(dbAdapter);
        syncService.saveCategories(categories, SyncEventType.Create);
    }

    private void createForFinanceOperations(){
        ArrayList<OperationSyncData> operations = new SyncFinanceOperationSearchQuery(new SyncFinanceOperationSearchCriteria()).Execute(dbAdapter);
        syncService.saveOperations(operations, SyncEventType.Create);
    }

    private void createForRepeatedOperations(){
        ArrayList<RepeatedOperationSyncData> repeatedOperations = new SyncRepeatedSearchQuery(new SyncRepeatedSearchCriteria()).Execute(dbAdapter);
        syncService.saveRepeated(repeatedOperations, SyncEventType.Create);
    }

    private void createForTemplates(){
        // The criteria is not null, so the template query gets a where clause, and an account
        // filter is added only if the new criteria reports an account id.
        ArrayList<OperationSyncData> templates = new SyncTemplateSearchQuery(new SyncTemplateSearchCriteria()).Execute(dbAdapter);
        syncService.saveTemplates(templates, SyncEventType.Create);
    }

    private void createForTransfers(){
        ArrayList<TransferSyncData> transfers = new SyncTransfersSearchQuery(new SyncTransferSearchCriteria()).Execute(dbAdapter);
        syncService.saveTransfers(transfers, SyncEventType.Create);
    }
}
