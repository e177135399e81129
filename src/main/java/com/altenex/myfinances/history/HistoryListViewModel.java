/*
 * Holds the search criteria, sort choice and last fetched list for an operations history screen,
 * and passes list, delete and recategorise requests to the operation, transfer and category
 * services. getOperations first fills defaults into the criteria, creating it if absent, then
 * queries the operation service and sorts the result in place when a sort option is set. The list
 * it returns is also kept for getCurrentOperationsList. The prepareFilterCriteriaFor methods apply
 * the same defaults plus a mode flag, so they run before getOperations when that mode is wanted.
 * Operations in the Transfer and BalanceOpen special categories are handled apart when deleting,
 * recategorising or classifying.
 */
package com.altenex.myfinances.history;

import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.OperationDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.ITransferService;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.financeoperation.sort.OperationBaseSortOptionsCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class HistoryListViewModel {

    /**
     * Null until setFilterCriteria or a prepare step creates it. isMoreFiltersApplied and
     * getFilterCategoryName read it without a null check, so one of those must have run first.
     */
    private OperationSearchCriteria filterCriteria;
    private IFinanceOperationService operationService;
    /**
     * Null until the first getOperations call, then replaced by each later call.
     */
    private ArrayList<FinanceOperation> operationsList;
    private ITransferService transferService;
    private ICategoryService categoryService;
    /**
     * Null keeps the order the service returns; any other value is a key passed to
     * OperationBaseSortOptionsCreator.getComparator.
     */
    Integer selectedSortOption = null;

    public HistoryListViewModel() {

        operationService = new FinanceOperationService();
        transferService = new TransferService();
        categoryService = new CategoryService();
    }

    /**
     * Returns the same list instance getOperations produced and sorted, or null if it has not run
     * yet.
     */
    public ArrayList<FinanceOperation> getCurrentOperationsList() {
        return operationsList;
    }

    public Integer getSelectedSortOption() {
        return selectedSortOption;
    }

    public void setSelectedSortOption(Integer selectedSortOption) {
        this.selectedSortOption = selectedSortOption;
    }

    public void setFilterCriteria(OperationSearchCriteria filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public OperationSearchCriteria getFilterCriteria() {
        return this.filterCriteria;
    }

    /**
     * Each call re-applies the default flags and missing dates to the shared criteria before
     * querying, so the fetch never includes future operations.
     */
    public ArrayList<FinanceOperation> getOperations() {

        prepareFilterCritera();

        operationsList = operationService.getOperationsList(this.filterCriteria);

        if (selectedSortOption != null) {

            OperationBaseSortOptionsCreator sortOptionsCreator = new OperationBaseSortOptionsCreator();

            // Collections.sort reorders the fetched list in place, so getCurrentOperationsList
            // sees the sorted order too.
            Collections.sort(operationsList, sortOptionsCreator.getComparator(selectedSortOption));
        }

        return operationsList;
    }

    /**
     * The three flags are overwritten on every call whatever the caller set, while dates already
     * present are kept and only missing ones are filled.
     */
    private void prepareFilterCritera(){

        if(filterCriteria == null){

            filterCriteria = new OperationSearchCriteria();
        }

        filterCriteria.setShowFuture(false);
        filterCriteria.setShowFromSpecialCategory(true);
        filterCriteria.setInCheckedAccountContext(true);

        // One Calendar snapshot serves both ends of the default range.
        Calendar currentDate = Calendar.getInstance();

        if (filterCriteria.getDateTo() == null) {
            filterCriteria.setDateTo(currentDate.getTime());
        }

        // The same Calendar is shifted back only after dateTo has been taken from it; swapping
        // these steps would make dateTo a year old as well. For a call at time T with no dates
        // set, dateTo becomes T and dateFrom becomes T minus one year.
        currentDate.add(Calendar.YEAR, -1);

        if (filterCriteria.getDateFrom() == null) {

            filterCriteria.setDateFrom(currentDate.getTime());
        }
    }

    public void prepareFilterCriteriaForHistory(){

        prepareFilterCritera();
        // Set after the defaults and never reset in this class, so the flag stays on the shared
        // criteria for every later fetch.
        filterCriteria.setFromHistory(true);
    }

    public void prepareFilterCriteriaForUncategorized(){

        prepareFilterCritera();

        // Uncategorized means operations in the category that categoryService.getDefault()
        // returns; its id becomes the category filter.
        filterCriteria.setCategoryId(categoryService.getDefault().getId());

        filterCriteria.setFromUncategorized(true);
    }

    /**
     * The ids are wrapped in a delete request for the operation service.
     */
    private void deleteOperations(ArrayList<Long> operationIds) {

        OperationDeleteRequest request = new OperationDeleteRequest();
        request.setOperationIds(operationIds);

        operationService.delete(request);
    }

    /**
     * Takes operation ids, not transfer ids; the transfer service finds the transfers to remove
     * from them.
     */
    private void deleteTransfers(ArrayList<Long> operationIds) {

        transferService.deleteFromOperationIds(operationIds);
    }

    public void changeCategory(ArrayList<Long> itemIds, Long categoryId) {

        // The Category is built from the id alone, so only the id reaches the service.
        operationService.changeCategory(itemIds, new Category(categoryId));
    }

    /**
     * Returns true as soon as one operation is outside the BalanceOpen category. An empty list, or
     * one where every item is BalanceOpen, gives false; for example [BalanceOpen, Food] gives
     * true.
     */
    public boolean canDelete(ArrayList<FinanceOperation> operations) {

        CategoryService categoryService = new CategoryService();
        Category balanceOpenCategory = categoryService.getSpecial(SpecialCategoryType.BalanceOpen);

        for (FinanceOperation operation : operations) {

            if (operation.getCategoryId() != balanceOpenCategory.getId()) {

                return true;
            }
        }

        return false;
    }

    /**
     * Keeps input order and drops BalanceOpen and Transfer operations, so those can never be
     * recategorised; an empty input gives an empty list.
     */
    public ArrayList<Long> changeCategoryAvailableOperationsIds(ArrayList<FinanceOperation> operations) {

        ArrayList<Long> itemIds = new ArrayList<>();

        CategoryService categoryService = new CategoryService();
        Category transferCategory = categoryService.getSpecial(SpecialCategoryType.Transfer);
        Category balanceOpenCategory = categoryService.getSpecial(SpecialCategoryType.BalanceOpen);

        for (FinanceOperation operation : operations) {

            if (operation.getCategoryId() == balanceOpenCategory.getId() ||
                    operation.getCategoryId() == transferCategory.getId()) {

                continue;
            }

            itemIds.add(operation.getId());
        }

        return itemIds;
    }

    /**
     * Splits the selection by category: Transfer operations go to the transfer service, all others
     * to the operation service.
     */
    public void delete(ArrayList<FinanceOperation> operations) {

        ArrayList<Long> transferIds = new ArrayList<>();
        ArrayList<Long> operationIds = new ArrayList<>();

        CategoryService categoryService = new CategoryService();
        Category transferCategory = categoryService.getSpecial(SpecialCategoryType.Transfer);

        for (FinanceOperation operation : operations) {

            if (operation.getCategoryId() == transferCategory.getId()) {

                transferIds.add(operation.getId());
            } else {

                operationIds.add(operation.getId());
            }
        }

        // Transfers are removed before plain operations, and each service is called only when its
        // list is non-empty, so an empty selection makes no service call.
        if (transferIds.size() > 0) {

            deleteTransfers(transferIds);
        }

        if (operationIds.size() > 0) {

            deleteOperations(operationIds);
        }
    }


    /**
     * Income and expense count as an extra filter when either flag is off, since both on is the
     * unfiltered state. Tags count only when non-empty. The category filter is not part of this
     * check.
     */
    public boolean isMoreFiltersApplied() {

        //Check if some filter option selected, except period.

        if (filterCriteria.getAccountId() != null ||
                !filterCriteria.isExpense() ||
                !filterCriteria.isIncome() ||
                filterCriteria.getAmountFrom() != null ||
                filterCriteria.getAmountTo() != null ||
                !TextUtils.isEmpty(filterCriteria.getTags())) {

            return true;
        }

        return false;
    }

    /**
     * Transfer is checked before BalanceOpen. A null operation or any other category gives null.
     */
    public SpecialCategoryType getCategoryType(FinanceOperation operation) {

        if (operation == null) {

            return null;
        }

        CategoryService categoryService = new CategoryService();
        Category transferCategory = categoryService.getSpecial(SpecialCategoryType.Transfer);

        Category balanceOpenCategory = categoryService.getSpecial(SpecialCategoryType.BalanceOpen);

        if (operation.getCategoryId() == transferCategory.getId()) {

            return SpecialCategoryType.Transfer;
        }

        if (operation.getCategoryId() == balanceOpenCategory.getId()) {

            return SpecialCategoryType.BalanceOpen;
        }

        return null;
    }

    /**
     * Empty when no category filter is set; otherwise the name is looked up by id on each call.
     */
    public Optional<String> getFilterCategoryName() {

        if (filterCriteria.getCategoryId() == null) {
            return Optional.empty();
        }

        return Optional.of(categoryService.getById(filterCriteria.getCategoryId()).getName());
    }
}
