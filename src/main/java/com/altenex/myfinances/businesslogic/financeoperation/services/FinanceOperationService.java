/*
 * Stores and reads single finance operations: plain saves, saves as a repeated schedule,
 * opening-balance operations for accounts, bulk category changes, deletion, and counts and sums.
 * Stored operations pass through saveExecute, which runs the save command and then records a sync
 * event, so each written operation also gets a sync entry. The mutating public methods open a
 * transaction only when none is active, so a caller such as the repeated-operation runner can nest
 * them inside its own transaction. All database work goes through the DatabaseAdapter instance
 * held in a field.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.command.ChangeFinanceOperationCategoryCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.ChangeFinanceOperationRepeatedCategoryCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.FinanceOperationSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationOwnRepeatedMessage;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSearchData;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IRepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.ITemplateService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.OperationDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationByIdQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationCheckAtLeastIsRepeatedQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationCountQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationDailyQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationForSaveAccountQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationIdsForOwnRepeatedQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationMonthlySumQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationSearchQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationTotalSumQuery;
import com.altenex.myfinances.businesslogic.financeoperation.services.domainservices.FinanceOperationDomainService;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FinanceOperationService
        extends BaseService
        implements IFinanceOperationService {
    /**
     * The collaborator services are built anew with each FinanceOperationService instance, while
     * the adapter comes from getInstance and is shared.
     */
    private ITemplateService templateService = new TemplateService();
    private IRepeatedOperationService repeatedService = new RepeatedOperationService();
    private ICategoryService categoryService = new CategoryService();
    private ISyncEventService syncService = new SyncEventService();
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public ArrayList<FinanceOperationSearchData> getLastOperations(OperationSearchCriteria criteria) {
        // Operations are grouped by their Date value as a map key, so only operations with equal
        // Date values share a group.
        ArrayList<FinanceOperation> operations = getOperationsList(criteria);

        // The TreeMap keeps groups in ascending date order, and each group keeps its operations in
        // the order the search query returned them.
        TreeMap<Date, FinanceOperationSearchData> searchDataCollection = new TreeMap<Date, FinanceOperationSearchData>();
        for (FinanceOperation operation : operations) {
            Date date = operation.getOperationDate();
            if (!searchDataCollection.containsKey(date)) {
                searchDataCollection.put(date, new FinanceOperationSearchData(date));
            }
            searchDataCollection.get(date).addOperation(operation);
        }

        ArrayList<FinanceOperationSearchData> result = new ArrayList<FinanceOperationSearchData>();
        // descendingMap puts the newest date first: groups for the 1st, 3rd and 2nd come out as
        // 3rd, 2nd, 1st. An empty search result gives an empty list.
        Set set = searchDataCollection.descendingMap().entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            result.add((FinanceOperationSearchData)pair.getValue());
        }
        return result;
    }

    @Override
    public SaveOperationResult save(FinanceOperationSaveParameters parameters) {
        // True when no transaction is open yet. In that case this call begins, marks and ends the
        // transaction itself; otherwise it joins the caller's transaction and leaves the outcome
        // to the caller.
        boolean isInTransaction = !dbAdapter.isInTransaction();

        Long id = null;
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }

            // Validation runs after the transaction has begun. On failure the method returns
            // before setTransactionSuccessful, and the finally block still ends the transaction.
            OperationResult result = parameters.validate();
            if (result.isFailed()) {
                return SaveOperationResult.CreateForFailed(result.getErrorMessage());
            }
            // The repeated branch stores only the schedule and leaves id null, so its success
            // result carries no entity id. The plain branch returns the id of the saved operation.
            if (parameters.isSaveAsRepeated()) {
                SaveOperationResult repeatedResult = saveAsRepeated(parameters);
                if (!repeatedResult.isSuccess()) {
                    return repeatedResult;
                }
            } else {
                id = saveExecute(parameters);
            }
            // The template is saved after the operation or schedule, inside the same transaction,
            // and its result is not checked.
            if (parameters.isSaveAsTemplate()) {
                templateService.save(parameters.toTemplateParameters(false));
            }
            if (isInTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
        }
        finally {
            if (isInTransaction) {
                dbAdapter.endTransaction();
            }
        }
        return SaveOperationResult.CreateForSuccess(id);
    }

    private SaveOperationResult saveAsRepeated(FinanceOperationSaveParameters parameters) {
        RepeatedSaveParameters repeatedSaveParameters = parameters.toRepeatedParameters(false);
        // The next execution date starts at the operation date, so the chosen date itself is the
        // first scheduled run.
        repeatedSaveParameters.setNextDateOfExecution(repeatedSaveParameters.getOperationDate());
        SaveOperationResult saveOperationResult = repeatedService.save(repeatedSaveParameters);
        // A failed repeated save is returned to the caller, which then ends the transaction
        // without committing.
        if (saveOperationResult.isSuccess()) {
            // The new schedule id is written onto the caller's parameters object and stays there
            // after this method returns.
            parameters.setRepeatedOperationId(saveOperationResult.getEntityId());
        }
        return saveOperationResult;
    }

    @Override
    public SaveOperationResult saveForRepeatedOperation(FinanceOperationSaveParameters parameters) {
        return SaveOperationResult.CreateForSuccess(saveExecute(parameters));
    }

    @Override
    public SaveOperationResult saveForAccountManagement(AccountSaveParameters parameters) {
        Category category = categoryService.getSpecial(SpecialCategoryType.BalanceOpen);
        FinanceOperation financeOperation = getOperationForSaveAccount(parameters.getId());

        FinanceOperationSaveParameters financeOperationParameters = new FinanceOperationSaveParameters();
        financeOperationParameters.setTitle(parameters.getName());
        financeOperationParameters.setCategoryId(category.getId());
        financeOperationParameters.setAccountId(parameters.getId());
        financeOperationParameters.setType(parameters.getAmountOpen().isNegative() ? FinanceOperationType.Expense : FinanceOperationType.Income);
        financeOperationParameters.setAmount(parameters.getAmountOpen().abs());
        financeOperationParameters.setOperationDate(parameters.getDateOpen());
        if (financeOperation != null) {
            financeOperationParameters.setId(financeOperation.getId());
        }
        return SaveOperationResult.CreateForSuccess(saveExecute(financeOperationParameters));
    }

    @Override
    public FinanceOperation getOperationForSaveAccount(Long accountId) {
        return new FinanceOperationForSaveAccountQuery(accountId).Execute(dbAdapter);
    }

    /**
     * The command writes the operation and returns its id. A sync event is then recorded for that
     * id, with its type chosen by whether the parameters were new.
     */
    private Long saveExecute(FinanceOperationSaveParameters parameters) {
        FinanceOperationSaveCommand command = new FinanceOperationSaveCommand(parameters);
        Long id = command.Run(dbAdapter);
        syncService.saveOperation(id, SyncEventType.forSave(parameters.isNew()));
        return id;
    }

    @Override
    public void changeCategory(ArrayList<Long> ids, Category category) {
        boolean isInTransaction = !dbAdapter.isInTransaction();
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }
            // Each message pairs an operation id with a repeated id. The contains checks keep
            // every id once in each list, even when several operations share one schedule.
            ArrayList<FinanceOperationOwnRepeatedMessage> repeatedMessages = (ArrayList) new FinanceOperationIdsForOwnRepeatedQuery(ids).Execute(dbAdapter);
            ArrayList<Long> repeatedIds = new ArrayList<Long>();
            for (FinanceOperationOwnRepeatedMessage message : repeatedMessages) {
                if (!ids.contains(message.getFinanceOperationId())) {
                    ids.add(message.getFinanceOperationId());
                }
                if (!repeatedIds.contains(message.getFinanceOperationRepeatedId())) {
                    repeatedIds.add(message.getFinanceOperationRepeatedId());
                }
            }
            ChangeFinanceOperationCategoryCommand command = new ChangeFinanceOperationCategoryCommand(ids, category);
            command.Run(dbAdapter);
            // A sync Update event is written for every id in the list, including those added from
            // the lookup.
            for (Long id : ids) {
                syncService.saveOperation(id, SyncEventType.Update);
            }
            // Both category commands and their sync events run in one transaction. If any step
            // throws, the transaction ends without being marked successful.
            ChangeFinanceOperationRepeatedCategoryCommand repeatedCommand = new ChangeFinanceOperationRepeatedCategoryCommand(repeatedIds, category);
            repeatedCommand.Run(dbAdapter);
            for (Long id : repeatedIds) {
                syncService.saveRepeated(id, SyncEventType.Update);
            }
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
    public void delete(OperationDeleteRequest request) {
        boolean isInTransaction = !dbAdapter.isInTransaction();
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }

            // The deletion rules live in FinanceOperationDomainService; this method only wraps
            // them in a transaction when none is open.
            FinanceOperationDomainService domainService = new FinanceOperationDomainService();
            domainService.delete(request);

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
    public ArrayList<FinanceOperation> getOperationsList(OperationSearchCriteria criteria) {
        return (ArrayList) new FinanceOperationSearchQuery(criteria).Execute(dbAdapter);
    }

    @Override
    public FinanceOperation getById(Long id) {
        return new FinanceOperationByIdQuery(id).Execute(dbAdapter);
    }

    @Override
    public boolean checkOperationsExist() {
        // True once at least one operation is stored; a count of 0 gives false.
        return new FinanceOperationCountQuery().Execute(dbAdapter) > 0;
    }

    @Override
    public boolean checkCurrentDayOperations() {
        return new FinanceOperationDailyQuery().Execute(dbAdapter);
    }

    @Override
    public boolean checkAtLeastIsRepeated(ArrayList<Long> ids) {
        FinanceOperationCheckAtLeastIsRepeatedQuery query = new FinanceOperationCheckAtLeastIsRepeatedQuery(ids);
        return query.Execute(dbAdapter);
    }

    @Override
    public Integer getCountOfOperations() {
        FinanceOperationCountQuery query = new FinanceOperationCountQuery();
        return query.Execute(dbAdapter);
    }

    @Override
    public Amount getCurrentMonthSum() {
        return new FinanceOperationMonthlySumQuery().Execute(dbAdapter);
    }

    @Override
    public Amount getTotalSum() {
        return new FinanceOperationTotalSumQuery().Execute(dbAdapter);
    }
}
