/*
 * Builds the planned view for a period and totals its income and expense. It merges projected
 * occurrences of repeated schedules with stored operations, both selected by the same filter
 * criteria. It also deletes planned entries, passing schedule ids and operation ids to their
 * domain services inside one transaction. Repeated entities are advanced in memory only;
 * getPlannedList writes nothing back.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.calculation.FinanceOperationRepeatedDateCalculator;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedOccurence;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IPlannedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.OperationDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedOperationDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedOperationSearchCriteria;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedQueryResults;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedOperationsDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationSearchQuery;
import com.altenex.myfinances.businesslogic.financeoperation.query.RepeatedPlannedQuery;
import com.altenex.myfinances.businesslogic.financeoperation.services.domainservices.FinanceOperationDomainService;
import com.altenex.myfinances.businesslogic.financeoperation.services.domainservices.IFinanceOperationDomainService;
import com.altenex.myfinances.businesslogic.financeoperation.services.domainservices.RepeatedOperationDomainService;
import com.altenex.myfinances.common.periodselector.PeriodUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class PlannedOperationService extends BaseService implements IPlannedOperationService {
    public DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public PlannedQueryResults getPlannedList(PlannedOperationSearchCriteria searchCriteria) {
        // The totals start as new Amount instances and are built up by addPlannedOperation calling
        // add on these same objects.
        ArrayList<OperationBase> list = new ArrayList<>();
        Amount totalIncome = new Amount();
        Amount totalExpense = new Amount();

        RepeatedPlannedQuery repeatedQuery = new RepeatedPlannedQuery(searchCriteria.getFilterCriteria());
        ArrayList<FinanceOperationRepeated> repeatedList = (ArrayList) repeatedQuery.Execute(dbAdapter);
        FinanceOperationRepeatedDateCalculator calculator = new FinanceOperationRepeatedDateCalculator();
        for (FinanceOperationRepeated operation : repeatedList) {
            // Before projection starts, the entity adjusts its next execution date against the
            // current period using the calculator.
            operation.rebaseNextExecutionDateToPeriod(calculator, searchCriteria.getCurrentPeriod());
            // The first date is added only if it falls in the period. Either way the schedule then
            // advances once, and the loop adds each following date while it stays inside. If each
            // step adds 7 days and the first date is the 3rd of a 31-day month, the 3rd, 10th,
            // 17th, 24th and 31st are listed.
            if (PeriodUtils.isInPeriod(searchCriteria.getCurrentPeriod(), operation.getNextExecutionDate())) {
                // Each occurrence pairs the schedule with the date it has at that moment, because
                // the schedule object keeps advancing afterwards.
                addPlannedOperation(list, totalIncome, totalExpense, new FinanceOperationRepeatedOccurence(operation, operation.getNextExecutionDate()));
            }
            operation.calculateNextExecutionDate(calculator);
            // The loop stops at the first date outside the period, so it ends only when the
            // calculator moves the date past the period.
            while (PeriodUtils.isInPeriod(searchCriteria.getCurrentPeriod(), operation.getNextExecutionDate())) {
                addPlannedOperation(list, totalIncome, totalExpense, new FinanceOperationRepeatedOccurence(operation, operation.getNextExecutionDate()));
                operation.calculateNextExecutionDate(calculator);
            }
        }

        FinanceOperationSearchQuery operationQuery = new FinanceOperationSearchQuery(searchCriteria.getFilterCriteria());
        ArrayList<FinanceOperation> operations = (ArrayList) operationQuery.Execute(dbAdapter);
        // Stored operations matched by the filter are kept only if their operation date lies in
        // the period. They come after all projected occurrences in the list.
        for (FinanceOperation financeOperation : operations) {
            if (PeriodUtils.isInPeriod(searchCriteria.getCurrentPeriod(), financeOperation.getOperationDate())) {
                addPlannedOperation(list, totalIncome, totalExpense, financeOperation);
            }
        }
        return new PlannedQueryResults(totalIncome, totalExpense, list);
    }

    @Override
    public void delete(PlannedOperationDeleteRequest deleteRequest) {
        boolean isInTransaction = !dbAdapter.isInTransaction();
        try {
            if (isInTransaction) {
                dbAdapter.beginTransaction();
            }

            // Schedules are deleted only for a non-null, non-empty id list, and the delete-all
            // flag is passed along with them.
            if (deleteRequest.getRepeatedIdsToDelete() != null && deleteRequest.getRepeatedIdsToDelete().size() > 0) {
                RepeatedOperationDomainService domainService = new RepeatedOperationDomainService();
                RepeatedOperationsDeleteRequest request = new RepeatedOperationsDeleteRequest(deleteRequest.getRepeatedIdsToDelete(), deleteRequest.isDeleteAllRepeated());
                domainService.delete(request);
            }
            // Only a null operation id list is skipped here, so an empty list still reaches the
            // domain service.
            if (deleteRequest.getFinanceOperationIdsToDelete() != null) {
                IFinanceOperationDomainService domainService = new FinanceOperationDomainService();
                OperationDeleteRequest request = new OperationDeleteRequest();
                request.setOperationIds(deleteRequest.getFinanceOperationIdsToDelete());
                domainService.delete(request);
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

    /**
     * Every operation is listed, but only the Income and Expense types change a total. An
     * operation of any other type is shown without being counted.
     */
    private void addPlannedOperation(ArrayList<OperationBase> operations, Amount incomeTotal, Amount expenseTotal, OperationBase operation) {
        operations.add(operation);
        if (operation.getType() == FinanceOperationType.Income) {
            incomeTotal.add(operation.getAmount());
        } else if (operation.getType() == FinanceOperationType.Expense) {
            expenseTotal.add(operation.getAmount());
        }
    }
}
