/*
 * Keeps a transfer between two accounts in step with the pair of finance operations that record
 * it: an expense on the source account and an income on the target account, both in the special
 * Transfer category. save writes both operations first, then the Transfer row holding their ids,
 * then a sync event. The deletes record sync delete events and then remove the transfer row and
 * both operation rows. Each public write either joins a transaction already open on the
 * DatabaseAdapter or opens, commits and ends its own.
 */
package com.altenex.myfinances.businesslogic.transfer.services;

import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.businesslogic.transfer.command.TransferSaveCommand;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.businesslogic.transfer.interfaces.ITransferService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferDeleteRequest;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSearchCriteria;
import com.altenex.myfinances.businesslogic.transfer.query.TransferByIdQuery;
import com.altenex.myfinances.businesslogic.transfer.query.TransferByOperationIdQuery;
import com.altenex.myfinances.businesslogic.transfer.query.TransferIdByOperationIdQuery;
import com.altenex.myfinances.businesslogic.transfer.query.TransferSearchQuery;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class TransferService extends BaseService implements ITransferService {
    private IFinanceOperationService financeOperationService;
    private ICategoryService categoryService;
    private ISyncEventService syncService;
    /**
     * Obtained from DatabaseAdapter.getInstance(), and used for every query, command, row delete
     * and transaction call in this class.
     */
    private DatabaseAdapter dbAdapter;

    public TransferService() {
        this.financeOperationService = new FinanceOperationService();
        this.categoryService = new CategoryService();
        this.syncService = new SyncEventService();
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public SaveOperationResult save(TransferSaveParameters parameters) {
        // True when no transaction is open yet, so this call owns one that it begins, marks
        // successful and ends. When a caller's transaction is already open, those steps are
        // skipped and all writes here become part of the caller's transaction.
        boolean hasNestedTransaction = !dbAdapter.isInTransaction();
        Long entityId;

        try
        {
            if (hasNestedTransaction)
                dbAdapter.beginTransaction();

            OperationResult validationResult = parameters.validate();

            // Returning here passes through finally, which ends an owned transaction without it
            // ever being marked successful.
            if (validationResult.isFailed())
                return SaveOperationResult.CreateForFailed(validationResult.getErrorMessage());

            // For financeOperations as derived entities of transfer this category will be used
            Long transferCategoryId = categoryService.getSpecial(SpecialCategoryType.Transfer).getId();
            // The category id is set on the parameters as well as on both operations below.
            parameters.setCategoryId(transferCategoryId);

            // A new transfer creates both operations from one parameter object. The first save
            // uses it as an expense on the source account, and then the type and account are
            // switched to an income on the target account for the second save. Amount, title, date
            // and category stay shared, and a null title is saved as an empty string.
            if (parameters.isNew()) {

                FinanceOperationSaveParameters financeOperationParameters = new FinanceOperationSaveParameters();
                financeOperationParameters.setAmount(parameters.getAmount());
                financeOperationParameters.setTitle(parameters.getTitle() != null ? parameters.getTitle() : "");
                financeOperationParameters.setOperationDate(parameters.getOperationDate());
                financeOperationParameters.setAccountId(parameters.getSourceAccountId());
                financeOperationParameters.setCategoryId(transferCategoryId);
                financeOperationParameters.setType(FinanceOperationType.Expense);
                long sourceOperationId = financeOperationService.save(financeOperationParameters).getEntityId();

                financeOperationParameters.setType(FinanceOperationType.Income);
                financeOperationParameters.setAccountId(parameters.getTargetAccountId());
                long targetOperationId = financeOperationService.save(financeOperationParameters).getEntityId();

                parameters.setSourceOperationId(sourceOperationId);
                parameters.setTargetOperationId(targetOperationId);

            } else {

                FinanceOperationSaveParameters operationInfo = new FinanceOperationSaveParameters();
                operationInfo.setAmount(parameters.getAmount());
                operationInfo.setTitle(parameters.getTitle() != null ? parameters.getTitle() : "");
                operationInfo.setOperationDate(parameters.getOperationDate());
                operationInfo.setAccountId(parameters.getSourceAccountId());
                operationInfo.setCategoryId(categoryService.getSpecial(SpecialCategoryType.Transfer).getId());
                operationInfo.setType(FinanceOperationType.Expense);
                // An edit sets each operation's id to the one the transfer already links, so the
                // two saves update those operations instead of creating new ones. The returned ids
                // are written back just as for a new transfer.
                operationInfo.setId(parameters.getSourceOperationId());
                long sourceOperationId = financeOperationService.save(operationInfo).getEntityId();

                operationInfo.setId(parameters.getTargetOperationId());
                operationInfo.setType(FinanceOperationType.Income);
                operationInfo.setAccountId(parameters.getTargetAccountId());
                long targetOperationId = financeOperationService.save(operationInfo).getEntityId();

                parameters.setSourceOperationId(sourceOperationId);
                parameters.setTargetOperationId(targetOperationId);
            }

            // Runs after both operations are saved because the Transfer row stores their ids.
            TransferSaveCommand transferSaveCommand = new TransferSaveCommand(parameters);
            entityId = transferSaveCommand.Run(dbAdapter);

            // The sync event takes the id returned by the command, and parameters.isNew() decides
            // whether it is recorded as a creation or an update.
            syncService.saveTransfer(entityId, SyncEventType.forSave(parameters.isNew()));

            if (hasNestedTransaction)
                dbAdapter.setTransactionSuccessful();
        }finally {
            if (hasNestedTransaction)
                dbAdapter.endTransaction();
        }

        return SaveOperationResult.CreateForSuccess(entityId);
    }

    @Override
    public void deleteFromOperationIds(ArrayList<Long> operationIds) {
        boolean hasNestedTransaction = !dbAdapter.isInTransaction();

        try
        {
            if (hasNestedTransaction)
                dbAdapter.beginTransaction();

            // Each operation id maps to the transfer that holds it on either side. An id linked to
            // no transfer gives null, which the private delete skips.
            for (Long operationId : operationIds) {
                Transfer transfer = new TransferService().getByOperationId(operationId);
                delete(transfer);
            }

            if (hasNestedTransaction)
                dbAdapter.setTransactionSuccessful();
        }finally {
            if (hasNestedTransaction)
                dbAdapter.endTransaction();
        }
    }

    @Override
    public void delete(TransferDeleteRequest parameters) {
        boolean hasNestedTransaction = !dbAdapter.isInTransaction();

        try
        {
            if (hasNestedTransaction)
                dbAdapter.beginTransaction();

            // Ids with no transfer row load as null and are skipped. All removals share one
            // transaction, so an exception in any iteration ends an owned transaction without
            // marking it successful.
            for (Long transferId : parameters.getTransferIds()) {
                Transfer transfer = new TransferService().getById(transferId);
                delete(transfer);
            }

            if (hasNestedTransaction)
                dbAdapter.setTransactionSuccessful();
        }finally {
            if (hasNestedTransaction)
                dbAdapter.endTransaction();
        }
    }

    @Override
    public Transfer getById(Long id) {
        return new TransferByIdQuery(id).Execute(dbAdapter);
    }

    @Override
    public Transfer getByOperationId(Long financeOperationId) {
        return new TransferByOperationIdQuery(financeOperationId).Execute(dbAdapter);
    }

    @Override
    public Long getIdByOperationId(Long financeOperationId) {
        return new TransferIdByOperationIdQuery(financeOperationId).Execute(dbAdapter);
    }

    @Override
    public ArrayList<Transfer> getTransferList(TransferSearchCriteria criteria) {
        return new TransferSearchQuery(criteria).Execute(dbAdapter);
    }

    private void delete(Transfer transfer) {
        if (transfer != null)
        {
            // Sync delete events are recorded before the rows go, for the transfer and for each
            // operation id that is not 0.
            syncService.saveTransfer(transfer.getId(), SyncEventType.Delete);

            if (transfer.getSourceOperationId() != 0)
                syncService.saveOperation(transfer.getSourceOperationId(), SyncEventType.Delete);

            if (transfer.getTargetOperationId() != 0)
                syncService.saveOperation(transfer.getTargetOperationId(), SyncEventType.Delete);

            // The transfer row is removed first, then its source and target operations. These row
            // deletes run even when an operation id is 0.
            dbAdapter.delete("Transfer", transfer.getId());
            dbAdapter.delete("FinanceOperation", transfer.getSourceOperationId());
            dbAdapter.delete("FinanceOperation", transfer.getTargetOperationId());
        }
    }
}
