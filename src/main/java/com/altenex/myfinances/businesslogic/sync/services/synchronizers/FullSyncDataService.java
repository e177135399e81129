/*
 * Applies one full sync message to the local database as a single unit of work. sync drives the
 * per-entity services in a fixed order. It builds and saves categories (roots, then children),
 * accounts, repeated operations, operations, templates and transfers. It then runs all deletions
 * in reverse dependency order and repairs data integrity. Every step shares one database
 * transaction, which sync opens itself only when none is active. Any exception stops the sequence
 * and is reported as an error notification rather than thrown.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import android.util.Pair;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateSaveParameters;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.IFullSyncDataService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.infrastructure.validation.Notification;

import java.util.ArrayList;

public class FullSyncDataService implements IFullSyncDataService
{
    private CategorySyncDataService categorySyncService;
    private AccountSyncDataService accountSyncService;
    private RepeatedSyncDataService repeatedSyncService;
    private OperationSyncDataService operationSyncService;
    private TemplateSyncDataService templateSyncService;
    private TransferSyncDataService transferSyncService;
    private DatabaseAdapter dbAdapter;

    public FullSyncDataService()
    {
        this.categorySyncService = new CategorySyncDataService();
        this.accountSyncService = new AccountSyncDataService();
        this.repeatedSyncService = new RepeatedSyncDataService();
        this.operationSyncService = new OperationSyncDataService();
        this.templateSyncService = new TemplateSyncDataService();
        this.transferSyncService = new TransferSyncDataService();

        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public Notification sync(SyncDataMessage message)
    {
        // When a caller already holds a transaction, sync neither begins, marks nor ends one, and
        // leaves the outcome to that caller.
        boolean isOwnTransaction = !this.dbAdapter.isInTransaction();
        try
        {
            if (isOwnTransaction)
                this.dbAdapter.beginTransaction();

            // Root categories are saved before child parameters are built, so parent identifiers
            // can resolve to rows written earlier in this same run.
            Pair<ArrayList<CategorySyncData>, ArrayList<CategorySyncData>> splitCategories = this.categorySyncService.splitCategories(message);

            FullSyncData<CategorySaveParameters> dataForSync = this.categorySyncService.getDataForSync(splitCategories.first, true);
            this.categorySyncService.save(dataForSync.getDataToSave());

            FullSyncData<CategorySaveParameters> childDataForSync = this.categorySyncService.getDataForSync(splitCategories.second, false);
            this.categorySyncService.save(childDataForSync.getDataToSave());

            // Each later getDataToSync call runs after the earlier kinds are saved. Operations and
            // repeated operations look up account, category and repeated ids by identifier while
            // their parameters are built.
            FullSyncData<AccountSaveParameters> accountDataForSync = this.accountSyncService.getDataToSync(message);
            this.accountSyncService.save(accountDataForSync.getDataToSave());

            FullSyncData<RepeatedSaveParameters> repeatedDataForSync = this.repeatedSyncService.getDataToSync(message);
            this.repeatedSyncService.save(repeatedDataForSync.getDataToSave());

            // Repeated operations are saved just before this, so an operation's repeated
            // identifier can be resolved.
            FullSyncData<FinanceOperationSaveParameters> operationDataForSync = this.operationSyncService.getDataToSync(message);
            this.operationSyncService.save(operationDataForSync.getDataToSave());

            FullSyncData<TemplateSaveParameters> templateDataForSync = this.templateSyncService.getDataToSync(message);
            this.templateSyncService.save(templateDataForSync.getDataToSave());

            FullSyncData<TransferSaveParameters> transferDataForSync = this.transferSyncService.getDataToSync(message);
            this.transferSyncService.save(transferDataForSync.getDataToSave());

            // Deletions run from dependent data back to categories, child categories before root ones
            this.transferSyncService.delete(transferDataForSync.getDataToDelete());

            this.templateSyncService.delete(templateDataForSync.getDataToDelete());
            this.repeatedSyncService.delete(repeatedDataForSync.getDataToDelete());
            this.operationSyncService.delete(operationDataForSync.getDataToDelete());
            this.accountSyncService.delete(accountDataForSync.getDataToDelete());

            this.categorySyncService.delete(childDataForSync.getDataToDelete());
            this.categorySyncService.delete(dataForSync.getDataToDelete());


            // Integrity checks run inside the same transaction after all writes, so an exception
            // there also keeps the transaction from being marked successful.
            new DataIntegritySyncService().checkDataIntegrity();

            // Reached only when no earlier step threw.
            if (isOwnTransaction)
                this.dbAdapter.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Code 1000 covers every failure. The finally block still ends an owned transaction
            // before this value is returned, and that transaction was never marked successful.
            return Notification.createWithError(1000);
        }
        finally
        {
            if (isOwnTransaction)
                this.dbAdapter.endTransaction();
        }

        // The success notification is returned only when the whole sequence completed.
        return Notification.create();
    }
}
