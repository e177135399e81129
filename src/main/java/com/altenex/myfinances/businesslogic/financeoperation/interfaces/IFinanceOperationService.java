/*
 * Contract of the finance operation service: lookups by id, existence checks, listing, totals,
 * category changes, saving and deletion of operations. Each save method reports its outcome as a
 * SaveOperationResult.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;

import java.util.ArrayList;

public interface IFinanceOperationService {
    FinanceOperation getById(Long id);
    boolean checkAtLeastIsRepeated(ArrayList<Long> ids);
    boolean checkOperationsExist();
    boolean checkCurrentDayOperations();

    /**
     * Returns operations in simple list
     * */
    ArrayList<FinanceOperation> getOperationsList(OperationSearchCriteria criteria);

    /**
     * Returns operations grouped by Date
     * */
    ArrayList<FinanceOperationSearchData> getLastOperations(OperationSearchCriteria criteria);

    FinanceOperation getOperationForSaveAccount(Long accountId);

    Integer getCountOfOperations();

    Amount getTotalSum();
    Amount getCurrentMonthSum();

    void changeCategory(ArrayList<Long> operationIds, Category category);

    /**
     * Accepts any FinanceOperationSaveParameters, including the RepeatedSaveParameters and
     * TemplateSaveParameters subclasses.
     */
    SaveOperationResult save(FinanceOperationSaveParameters parameters);
    SaveOperationResult saveForAccountManagement(AccountSaveParameters parameters);

    /**
     * Takes the base parameter type, so a RepeatedSaveParameters object can be passed directly
     * because it is a subclass.
     */
    SaveOperationResult saveForRepeatedOperation(FinanceOperationSaveParameters parameters);

    /**
     * The ids to remove travel inside OperationDeleteRequest.
     */
    void delete(OperationDeleteRequest request);
}
