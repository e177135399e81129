/*
 * Supplies OperationListView with day-grouped operations, the period total and category checks.
 * getLastOperations writes the period and fixed flags into the shared search criteria, queries the
 * finance operation service, wraps each day in an OperationParentModel and accumulates the total,
 * so getSumPerPeriod reflects the latest query only after that call. The criteria object is the
 * same instance the filter fragment edits and returns.
 */
package com.altenex.myfinances.financeoperation.operation;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSearchData;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.ITransferService;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.transfer.save.TransferSaveFragmentRequest;

import java.util.ArrayList;

public class OperationListViewModel {
    private OperationSearchCriteria searchCriteria;
    private IFinanceOperationService financeOperationService;
    private ICategoryService categoryService;
    private ITransferService transferService;

    private Amount sumPerPeriod;

    public OperationListViewModel(){
        this.sumPerPeriod = new Amount();
        this.searchCriteria = new OperationSearchCriteria();
        this.financeOperationService = new FinanceOperationService();
        this.categoryService = new CategoryService();
        this.transferService = new TransferService();
    }

    public ArrayList<ParentListItem> getLastOperations(Period period){
        // The reset keeps repeated refreshes from adding onto the previous total; two returned
        // days give two add calls on a fresh Amount.
        this.sumPerPeriod = new Amount();
        // These assignments override whatever the filter chose for dates, future, special
        // categories and account context, while the other criteria fields are kept.
        this.searchCriteria.setDateFrom(period.getStart());
        this.searchCriteria.setDateTo(period.getEnd());
        this.searchCriteria.setShowFuture(false);
        this.searchCriteria.setShowFromSpecialCategory(true);
        this.searchCriteria.setInCheckedAccountContext(true);
        ArrayList<FinanceOperationSearchData> lastOperations = this.financeOperationService.getLastOperations(this.searchCriteria);

        ArrayList<ParentListItem> categories = new ArrayList<ParentListItem>();
        for(FinanceOperationSearchData data : lastOperations){
            categories.add(new OperationParentModel(data));
            this.sumPerPeriod.add(data.getDailySum());
        }

        return categories;
    }

    public void setSearchCriteria(OperationSearchCriteria criteria) {
        this.searchCriteria = criteria;
    }

    public OperationSearchCriteria getSearchCriteria() {
        return this.searchCriteria;
    }

    public boolean isBalanceCategory(long categoryId) {
        // The special category is fetched on every call and compared by id; callers pass a Long
        // that is unboxed into this primitive, so it must not be null.
        return categoryId == this.categoryService.getSpecial(SpecialCategoryType.BalanceOpen).getId();
    }

    public boolean isTransferCategory(long categoryId) {
        return categoryId == this.categoryService.getSpecial(SpecialCategoryType.Transfer).getId();
    }

    public TransferSaveFragmentRequest getTransferSaveRequest(long operationId) {
        TransferSaveFragmentRequest request = new TransferSaveFragmentRequest();
        // The transfer editor works with transfer ids, so the operation id is first mapped through
        // the transfer service.
        request.setTransferId(this.transferService.getIdByOperationId(operationId));

        return request;
    }

    public Amount getSumPerPeriod(){
        return this.sumPerPeriod;
    }
}
