/*
 * Saves, lists, fetches and deletes finance operation templates, and records a sync event for each
 * save or delete. Every public method runs its command or query against the shared DatabaseAdapter
 * instance. save and delete join a transaction that a caller has already opened, or else open and
 * close their own. When this class owns the transaction, template writes and their sync events are
 * ended together in it.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services;

import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.command.TemplateDeleteCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.TemplateSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.ITemplateService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.query.TemplateByIdQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.TemplateQuery;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class TemplateService extends BaseService implements ITemplateService {

    /**
     * Shared adapter from getInstance; save and delete ask it whether a caller has already opened
     * a transaction.
     */
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();
    private ICategoryService categoryService = new CategoryService();
    private ISyncEventService syncService = new SyncEventService();

    @Override
    public SaveOperationResult save(TemplateSaveParameters saveParameters) {
        // True only when no transaction is open yet; then this method alone begins, marks
        // successful and ends it, while a nested call leaves all three steps to the outer owner.
        boolean ownTransaction = !this.dbAdapter.isInTransaction();
        try {
            if (ownTransaction)
                dbAdapter.beginTransaction();

            // A missing category is filled in with the default category's id before validation
            // runs, so validation sees it; this changes the caller's parameter object.
            if (saveParameters.getCategoryId() == null)
                saveParameters.setCategoryId(categoryService.getDefault().getId());

            OperationResult validateResult = saveParameters.validate();
            // Returning here skips setTransactionSuccessful, so the finally block ends an owned
            // transaction without it being marked successful.
            if (validateResult.isFailed())
                return SaveOperationResult.CreateForFailed(validateResult.getErrorMessage());

            // The id the command returns is used both for the sync event and for the success
            // result.
            Long newId = new TemplateSaveCommand(saveParameters).Run(this.dbAdapter);

            // The event type is chosen from whether the parameters are new, so an insert and an
            // update are recorded as different sync events.
            syncService.saveTemplate(newId, SyncEventType.forSave(saveParameters.isNew()));

            if (ownTransaction)
                dbAdapter.setTransactionSuccessful();

            return SaveOperationResult.CreateForSuccess(newId);
        } finally {
            if (ownTransaction)
                dbAdapter.endTransaction();
        }
    }

    @Override
    public ArrayList<FinanceOperationTemplate> getAll() {
        // Raw cast of the query result, so element types are not checked at compile time.
        return (ArrayList) new TemplateQuery().Execute(this.dbAdapter);
    }

    @Override
    public FinanceOperationTemplate getById(Long id) {
        return new TemplateByIdQuery(id).Execute(this.dbAdapter);
    }

    @Override
    public void delete(TemplateDeleteRequest request) {
        boolean ownTransaction = !this.dbAdapter.isInTransaction();
        try {
            if (ownTransaction)
                dbAdapter.beginTransaction();

            // A Delete sync event is written for every id before the rows are removed; with an
            // owned transaction, both steps happen inside the same transaction.
            for (Long id: request.getTemplateIds())
                syncService.saveTemplate(id, SyncEventType.Delete);

            new TemplateDeleteCommand(request.getTemplateIds()).Run(this.dbAdapter);

            if (ownTransaction)
                dbAdapter.setTransactionSuccessful();
        } finally {
            if (ownTransaction)
                dbAdapter.endTransaction();
        }
    }
}
