/*
 * Manages repeated-operation schedules: saving them with validation and a default category,
 * loading them, deleting them, and running them. The runner, executeForCurrentDate, loads the
 * schedules due on the current date. For each one it creates the missing finance operations
 * through FinanceOperationService.saveForRepeatedOperation, advances the schedule in memory and
 * then stores its new next execution date. Writes open a transaction only when none is active, and
 * each schedule save records a sync event.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.calculation.FinanceOperationRepeatedDateCalculator;
import com.altenex.myfinances.businesslogic.financeoperation.command.RepeatedChangeExecutionDateCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.RepeatedSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationAsRepeatedCheckExistsRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IRepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedChangeExecutionDateParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedOperationsDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationAsRepeatedCheckExistsQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.RepeatedByIdQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.RepeatedForExecuteQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.RepeatedQuery;
import com.altenex.myfinances.businesslogic.financeoperation.services.domainservices.RepeatedOperationDomainService;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class RepeatedOperationService
    extends BaseService
    implements IRepeatedOperationService {
    /**
     * Makes concurrent executeForCurrentDate calls on the same instance run one after another.
     * Other instances have their own locks, including the one that each FinanceOperationService
     * creates in its field.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private ISyncEventService syncService = new SyncEventService();
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();
    /**
     * A single calculator instance is reused to advance every schedule the runner processes.
     */
    private FinanceOperationRepeatedDateCalculator repeatedDateCalculator = new FinanceOperationRepeatedDateCalculator();

    @Override
    public SaveOperationResult save(RepeatedSaveParameters parameters) {
        // True when this call owns the transaction. An outer transaction, such as the one
        // FinanceOperationService.save opens before calling here, is joined instead.
        boolean isInTransaction = !dbAdapter.isInTransaction();
        Long id;
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }
            // Failed validation returns before the transaction is marked successful; the finally
            // block still ends it.
            OperationResult validateResult = parameters.validate();
            if (validateResult.isFailed()) {
                return SaveOperationResult.CreateForFailed(validateResult.getErrorMessage());
            }
            // A schedule without a category falls back to the default category that
            // CategoryService returns.
            if (parameters.getCategoryId() == null) {
                ICategoryService categoryService = new CategoryService();
                Category defaultCategory = categoryService.getDefault();
                parameters.setCategoryId(defaultCategory.getId());
            }
            // When an existing schedule is edited with edit-all, its id goes to the domain service
            // first. The next execution date is then reset to the operation date, so the schedule
            // restarts from that date.
            if (!parameters.isNew() && parameters.isEditAll()) {
                RepeatedOperationDomainService domainService = new RepeatedOperationDomainService();
                domainService.cleanFinanceOperationIfRepeated(parameters.getId());
                parameters.setNextDateOfExecution(parameters.getOperationDate());
            }
            RepeatedSaveCommand command = new RepeatedSaveCommand(parameters);
            id = command.Run(dbAdapter);
            // The sync event type follows isNew on the parameters, read after the command has run.
            syncService.saveRepeated(id, SyncEventType.forSave(parameters.isNew()));
            if (isInTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
            return SaveOperationResult.CreateForSuccess(id);
        } finally {
            if (isInTransaction) {
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public ArrayList<FinanceOperationRepeated> getAll() {
        return (ArrayList) new RepeatedQuery().Execute(dbAdapter);
    }

    @Override
    public FinanceOperationRepeated getById(Long id) {
        return new RepeatedByIdQuery(id).Execute(dbAdapter);
    }

    @Override
    public void delete(RepeatedOperationsDeleteRequest deleteRequest) {
        boolean isInTransaction = !dbAdapter.isInTransaction();
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }

            RepeatedOperationDomainService domainService = new RepeatedOperationDomainService();
            domainService.delete(deleteRequest);

            if (isInTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
        } finally {
            if (isInTransaction) {
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public ArrayList<FinanceOperationRepeated> getAllForExecute(Date date) {
        return (ArrayList) new RepeatedForExecuteQuery(date).Execute(dbAdapter);
    }

    @Override
    public int executeForCurrentDate() {
        // The lock is taken before the try block, so the finally block unlocks only a lock that is
        // actually held.
        lock.lock();
        int itemsCount = 0;
        Logger.Log(LogSaveParameters.CreateInfo("Repeated operation background service start"));
        try {
            // A new FinanceOperationService is created for each run and shared by every schedule
            // in it.
            IFinanceOperationService service = new FinanceOperationService();
            Date currentDate = DateUtils.currentDate();
            ArrayList<FinanceOperationRepeated> repeatedItems = getAllForExecute(currentDate);
            // The returned count is the number of schedules found due, not the number of
            // operations created. If loading throws, no count is returned and the exception
            // propagates.
            itemsCount = repeatedItems.size();
            Logger.Log(LogSaveParameters.CreateInfo("Numbers of operations to execute: " + itemsCount));
            // Each schedule gets its own transaction when none is open. If one schedule throws,
            // the loop stops, while schedules already processed had their transactions marked
            // successful.
            for (FinanceOperationRepeated item : repeatedItems) {
                executeForCurrentDatePerOperation(service, item, currentDate);
            }
        } finally {
            lock.unlock();
            Logger.Log(LogSaveParameters.CreateInfo("Repeated operation background service stop"));
        }
        return itemsCount;
    }

    private void executeForCurrentDatePerOperation(IFinanceOperationService service, FinanceOperationRepeated item, Date currentDate) {
        boolean isInTransaction = !dbAdapter.isInTransaction();
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }
            // The parameters are built once per schedule and reused. Only the operation date and
            // the repeated id are set on each pass.
            FinanceOperationSaveParameters saveParameters = item.toFinanceOperationSaveParameters();
            // Catches up on every date that canPerformOperation still accepts. If the next date
            // lags by two accepted steps, two passes run in one call.
            while (item.canPerformOperation(currentDate)) {
                // The existence check on schedule id and date stops an operation from being
                // created twice for the same date, for example when the runner runs twice on one
                // day.
                FinanceOperationAsRepeatedCheckExistsQuery query = new FinanceOperationAsRepeatedCheckExistsQuery(new FinanceOperationAsRepeatedCheckExistsRequest(item.getId(), item.getNextExecutionDate()));
                boolean exists = query.Execute(dbAdapter);
                if (!exists) {
                    saveParameters.setOperationDate(item.getNextExecutionDate());
                    saveParameters.setRepeatedOperationId(item.getId());
                    service.saveForRepeatedOperation(saveParameters);
                }
                // The schedule advances even when the operation already existed, so the loop moves
                // past dates that were already handled.
                item.calculateNextExecutionDate(repeatedDateCalculator);
            }
            // The advanced next execution date is written in the same transaction as the
            // operations created above.
            changeNextExecutionDate(item.toChangeExecutionDateParameters());
            if (isInTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
        } finally {
            if (isInTransaction) {
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public void changeNextExecutionDate(RepeatedChangeExecutionDateParameters parameters) {
        // The command runs with no transaction of its own, so any open transaction of the caller
        // applies.
        new RepeatedChangeExecutionDateCommand(parameters).Run(dbAdapter);
    }
}
