/*
 * Shows the operation history for a filter made of a date range, an optional category and further
 * criteria, which the view model holds. refresh() is the one redraw path: it reloads the
 * operations, installs a new adapter, and rewrites the filter fields and the income, expense and
 * total figures. Other screens (filter, category picker, sort dialog, operation and transfer
 * editors) are opened through the app fragment manager with a request code and this fragment's
 * tag. Their results come back to the listener registered in onActivityCreated, which updates the
 * view model and calls refresh(). While rows are selected, the action-mode subtitle shows the net
 * amount of the selection, and the action bar offers recategorize and delete.
 */
package com.altenex.myfinances.history;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.Optional;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.category.list.CategoryListFragmentRequest;
import com.altenex.myfinances.category.list.CategoryListFragmentResponse;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseListWithFabFragment;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;
import com.altenex.myfinances.financeoperation.OperationSaveFragmentRequest;
import com.altenex.myfinances.financeoperation.OperationSortDialogFragment;
import com.altenex.myfinances.financeoperation.filter.OperationFilterFragment;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.home.tabpager.TabPagerRequestCodes;
import com.altenex.myfinances.transfer.save.TransferSaveFragmentRequest;
import com.altenex.myfinances.transfer.save.TransferSaveView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryListView extends BaseListWithFabFragment<OperationSearchCriteria, Void> {
    /**
     * Request codes identify which opened screen a result belongs to; the listener in
     * onActivityCreated switches on them.
     */
    private static final int FINANCE_OPERATION_SAVE_ACTIVITY_RESULT_CODE = 1;
    private static final int CATEGORY_SELECT_RESULT_CODE = 2;
    public static final int OPERATION_FILTER_ACTIVITY_RESULT_CODE = 3;
    private static final int TRANSFER_SAVE_ACTIVITY_RESULT_CODE = 4;
    private static final int CATEGORY_SELECT_FOR_FILTER_RESULT_CODE = 5;
    /**
     * Bundle key under which the current filter criteria are saved and restored.
     */
    private static final String FILTER_SAVED_STATE_KEY = "filter";

    /**
     * Holds the filter criteria, the sort option and the data access for this screen. It is
     * created with the fragment, so it exists before any lifecycle callback.
     */
    protected HistoryListViewModel viewModel;

    @BindView(R.id.income) TextView income;
    @BindView(R.id.expense) TextView expense;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.moreFilters) TextView moreFilters;
    @BindView(R.id.periodStartDateValue) TextView periodStartDateValue;
    @BindView(R.id.periodEndDateValue) TextView periodEndDateValue;
    @BindView(R.id.categoriesValue) TextView categoriesValue;
    @BindView(R.id.categoriesClear) View categoriesClear;

    public HistoryListView() {
        viewModel = new HistoryListViewModel();
    }

    @Override
    protected String getGoogleAnalyticsScreenName(){
        return FragmentIdentifier.NameAsString(FragmentIdentifier.History);
    }

    @Override
    protected int getFragmentIdentifier(){
        return R.layout.fragment_history_list;
    }

    @Override
    public String getFragmentTag(){
        // A fixed tag. Every startFragment call passes it, and the result listener is registered
        // under it, so both have to match for results to arrive.
        return "41ec468c-3104-4e0b-9e28-73f4c26ac29d";
    }

    @Override
    public String getFragmentTitle(Context context){
        return context.getString(R.string.title_activity_history);
    }

    @Override
    public void initializeControls(View parent, Bundle bundle){
        // The criteria passed in as this fragment's request become the starting filter. They are
        // set before the base initialization runs.
        OperationSearchCriteria criteria = (OperationSearchCriteria) holder.getRequest();
        viewModel.setFilterCriteria(criteria);
        super.initializeControls(parent, bundle);
    }

    @Override
    protected void onSaveState(Bundle bundle){
        // Saved so the filter survives recreation; onRestoreState reads it back under the same
        // key.
        bundle.putSerializable(FILTER_SAVED_STATE_KEY, viewModel.getFilterCriteria());

        super.onSaveState(bundle);
    }

    @Override
    protected void onRestoreState(Bundle bundle){
        super.onRestoreState(bundle);

        OperationSearchCriteria criteria =
                (OperationSearchCriteria)bundle.getSerializable(FILTER_SAVED_STATE_KEY);
        // When nothing was saved, the criteria already set from the request stay in place and no
        // extra refresh is made.
        if(criteria != null){
            viewModel.setFilterCriteria(criteria);
            refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks below are not called, and the sort and filter
        // items would not show.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.operation_sort_action:
                showSortDialog();
                return true;
            case R.id.action_filter:
                startFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.moreFilters)
    public void startFilter(){
        getParentActivity().getAppFragmentManager().startFragment(
                new OperationFilterFragment(),
                OPERATION_FILTER_ACTIVITY_RESULT_CODE,
                getFragmentTag(),
                viewModel.getFilterCriteria());
    }

    @OnClick(R.id.periodStartDateValue)
    public void changePeriodStartDate(){
        Calendar cal = Calendar.getInstance();
        // The picker opens on the current start date. The chosen day replaces the start date and
        // the list is reloaded.
        cal.setTime(viewModel.getFilterCriteria().getDateFrom());

        FixedDatePickerDialog datePicker = new FixedDatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar flagCal = Calendar.getInstance();
            // flagCal starts as the current moment, so only year, month and day are replaced and
            // the time of day stays that of the pick. The month is zero-based, as in Calendar.
            flagCal.set(year, monthOfYear, dayOfMonth);
            viewModel.getFilterCriteria().setDateFrom(flagCal.getTime());
            refresh();
        } , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    @OnClick(R.id.periodEndDateValue)
    public void changePeriodEndDate(){
        Calendar cal = Calendar.getInstance();
        // Same as the start date picker, but it writes the end date of the filter.
        cal.setTime(viewModel.getFilterCriteria().getDateTo());

        FixedDatePickerDialog datePicker = new FixedDatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar flagCal = Calendar.getInstance();
            flagCal.set(year, monthOfYear, dayOfMonth);
            viewModel.getFilterCriteria().setDateTo(flagCal.getTime());
            refresh();
        } , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    @OnClick(R.id.categoriesValue)
    public void changeCategory(){
        // No operation ids are passed, because this pick only sets the filter category. The answer
        // comes back under CATEGORY_SELECT_FOR_FILTER_RESULT_CODE.
        CategoryListFragmentRequest request = new CategoryListFragmentRequest(true, null);
        getParentActivity().getAppFragmentManager()
                .startFragment(
                        new CategoryTabView(),
                        CATEGORY_SELECT_FOR_FILTER_RESULT_CODE,
                        getFragmentTag(),
                        request);
    }

    @OnClick(R.id.categoriesClear)
    public void clearCategoryFilter(){
        OperationSearchCriteria criteria = viewModel.getFilterCriteria();
        // A null category id removes the category condition. refresh() then redraws the category
        // field from the view model.
        criteria.setCategoryId(null);
        viewModel.setFilterCriteria(criteria);
        refresh();
    }

    @Override
    protected int getActionMenuResId(){
        return R.menu.history_list_cab;
    }

    @Override
    protected void onCommonAddBtnClick(){
        // A null operation means the editor opens for a new operation.
        startOperationSaveActivity(null);
    }

    @Override
    protected boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        // Actions of the contextual bar shown while rows are selected.
        switch (menuItem.getItemId()) {
            case R.id.operation_change_category_action:
                startOperationChangeCategoryActivity();
                return true;
            case R.id.operation_delete_action:
                delete();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public String getFragmentSubtitle(Context context){
        // Builds the period text from whichever dates are set. With both dates it gives "<from>
        // <to-word> <to>". With only a start it gives "<from-word> <from> ". With only an end it
        // gives "<to-word> <to>". With no criteria or no dates it gives an empty string.
        StringBuffer periodInfo = new StringBuffer();

        if(viewModel.getFilterCriteria() == null){
            return periodInfo.toString();
        }

        if(viewModel.getFilterCriteria().getDateFrom() != null){
            if(viewModel.getFilterCriteria().getDateTo() == null){
                periodInfo.append(getActivity().getString(R.string.common_from));
                periodInfo.append(" ");
            }

            periodInfo.append(DateUtils.getDateStringToDisplay(viewModel.getFilterCriteria().getDateFrom()));
            periodInfo.append(" ");
        }
        if(viewModel.getFilterCriteria().getDateTo() != null){
            periodInfo.append(getActivity().getString(R.string.common_to));
            periodInfo.append(" ");
            periodInfo.append(DateUtils.getDateStringToDisplay(viewModel.getFilterCriteria().getDateTo()));
        }

        return periodInfo.toString();
    }

    @Override
    protected void onActionModeChanged(ActionMode mode, List<Integer> selected) {
        super.onActionModeChanged(mode, selected);

        // Net value of the selected rows: incomes are added, expenses are subtracted, and other
        // types are skipped. For example, a selected income of 100 and an expense of 30 show 70.
        Amount total = new Amount();

        for(Integer pos : selected){
            // Positions index the adapter's list, which is filtered while searching.
            FinanceOperation operation = getAdapter().getItems().get(pos);
            switch (operation.getType()){
                case Income:{
                    total.add(operation.getAmount());
                }
                break;
                case Expense:{
                    total.substract(operation.getAmount());
                }
                break;
            }
        }

        mode.setSubtitle(total.getFormattedAmount());
    }

    private void startOperationChangeCategoryActivity(){
        // Only the ids the view model allows can be recategorized. If none of the selection
        // qualifies, a message is shown and nothing opens.
        ArrayList<FinanceOperation> selectedOperations = getSelectedOperations();

        ArrayList<Long> availableIds = viewModel.changeCategoryAvailableOperationsIds(selectedOperations);
        if(!availableIds.isEmpty()){
            CategoryListFragmentRequest request = new CategoryListFragmentRequest(true, availableIds);

            // The ids are already copied into the request, so ending the selection here loses
            // nothing. The picked category comes back under CATEGORY_SELECT_RESULT_CODE.
            finishActionMode();
            getParentActivity().getAppFragmentManager().startFragment(
                    new CategoryTabView(),
                    CATEGORY_SELECT_RESULT_CODE,
                    getFragmentTag(),
                    request);
        }else{
            messageShower.showInformation(getString(R.string.operation_list_cannot_recategorize_transfer_or_balance_open));
        }
    }

    protected void startTransferSaveActivity(Transfer transfer){
        TransferSaveFragmentRequest request = new TransferSaveFragmentRequest();
        // Without a transfer, the request carries no id, so the transfer editor opens empty.
        if(transfer != null){
            request.setTransferId(transfer.getId());
        }
        getParentActivity().getAppFragmentManager().startFragment(
                new TransferSaveView(),
                TRANSFER_SAVE_ACTIVITY_RESULT_CODE,
                getFragmentTag(),
                request);
    }

    protected void startOperationSaveActivity(FinanceOperation operation){
        // Any open selection is ended first, so tapping a row always leaves selection mode before
        // navigating.
        finishActionMode();

        if(operation == null){
            OperationSaveFragmentRequest request = new OperationSaveFragmentRequest(null);
            getParentActivity().getAppFragmentManager().startFragment(
                    new FinanceOperationSaveFragment(),
                    FINANCE_OPERATION_SAVE_ACTIVITY_RESULT_CODE,
                    getFragmentTag(),
                    request);
            return;
        }

        // How to edit depends on the category: balance-opening operations cannot be edited,
        // transfer operations open the transfer editor for the transfer found by operation id, and
        // all others open the operation editor with their id.
        SpecialCategoryType categoryType = viewModel.getCategoryType(operation);
        if(categoryType == SpecialCategoryType.BalanceOpen){
            messageShower.showInformation(getString(R.string.operation_list_cannot_edit_balance_open));
        }else if(categoryType == SpecialCategoryType.Transfer){
            startTransferSaveActivity(new TransferService().getByOperationId(operation.getId()));
        }
        else{
            OperationSaveFragmentRequest request = new OperationSaveFragmentRequest(operation.getId());
            getParentActivity().getAppFragmentManager().startFragment(
                    new FinanceOperationSaveFragment(),
                    FINANCE_OPERATION_SAVE_ACTIVITY_RESULT_CODE,
                    getFragmentTag(),
                    request);
        }
    }

    @Override
    public void refresh(){
        // Each refresh reloads the data and replaces the adapter with a new one, instead of
        // updating the old adapter in place.
        ArrayList<FinanceOperation> operations = getOperations();
        HistoryListRecyclerAdapter adapter = new HistoryListRecyclerAdapter(
                operations,
                getMultiSelector(),
                new BaseRecyclerAdapter.IMultiSelectListener<FinanceOperation>() {
                    @Override
                    public void setActionMode() {
                        HistoryListView.this.setActionMode();
                    }

                    @Override
                    public void onClick(FinanceOperation item) {
                        startOperationSaveActivity(item);
                    }
                });

        // The empty state is decided from the new adapter's count before it is attached.
        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);

        // Asks for the activity subtitle again, since the filter dates may have changed.
        getParentActivity().getAppFragmentManager().setActivitySubTitle();

        moreFilters.setText(viewModel.isMoreFiltersApplied() ? R.string.more_filters_applied : R.string.more_filters);
        periodStartDateValue.setText(DateUtils.getDateStringToDisplay(viewModel.getFilterCriteria().getDateFrom()));
        periodEndDateValue.setText(DateUtils.getDateStringToDisplay(viewModel.getFilterCriteria().getDateTo()));

        Optional<String> categoryName = viewModel.getFilterCategoryName();
        if(categoryName.isPresent()){
            categoriesClear.setVisibility(View.VISIBLE);
            categoriesValue.setText(categoryName.get());
        }else{
            categoriesClear.setVisibility(View.GONE);
            categoriesValue.setText(R.string.common_all);
        }

        // The totals cover all loaded operations, not just the selection. Expenses are summed as
        // positive values and subtracted only at the end. For example, income 500 and expense 200
        // give a total of 300. Types other than Income and Expense are left out.
        Amount incomeSum = new Amount();
        Amount expenseSum = new Amount();
        for(FinanceOperation operation : operations){
            if(operation.getType() == FinanceOperationType.Income){
                incomeSum.add(operation.getAmount());
            }else if(operation.getType() == FinanceOperationType.Expense){
                expenseSum.add(operation.getAmount());
            }
        }
        income.setText(incomeSum.getFormattedAmount(FinanceOperationType.Income));
        expense.setText(expenseSum.getFormattedAmount(FinanceOperationType.Expense));
        total.setText(Amount.substractAsNew(incomeSum, expenseSum).getFormattedAmount());
    }

    protected ArrayList<FinanceOperation> getOperations(){
        // The criteria are prepared before every query, so each load uses the history-specific
        // form of the filter.
        viewModel.prepareFilterCriteriaForHistory();
        return viewModel.getOperations();
    }

    private HistoryListRecyclerAdapter getAdapter(){
        // Returns the adapter installed by the latest refresh(), whose list is the one the
        // selected positions refer to.
        return ((HistoryListRecyclerAdapter)recyclerView.getAdapter());
    }

    public void sort(int sortType){
        // The option is stored before the reload, so the new query uses it.
        viewModel.setSelectedSortOption(sortType);
        refresh();
    }

    public void filter(Object searchCriteriaModel){
        // Replaces the whole filter with the object returned by the filter screen, which has to be
        // OperationSearchCriteria.
        viewModel.setFilterCriteria((OperationSearchCriteria) searchCriteriaModel);
        refresh();
    }

    public void showSortDialog(){
        OperationSortDialogFragment dlgFrag = new OperationSortDialogFragment();
        // The current sort option is passed in. The dialog's choice returns under
        // SORT_REQUEST_CODE and goes to sort().
        getParentActivity().getAppFragmentManager().startFragment(
                dlgFrag,
                TabPagerRequestCodes.SORT_REQUEST_CODE,
                getFragmentTag(),
                viewModel.getSelectedSortOption());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Receives results from every screen started with this fragment's tag and routes them by
        // request code.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (requestCode, object) -> {
            switch (requestCode) {
                case CATEGORY_SELECT_RESULT_CODE: {
                    CategoryListFragmentResponse response = (CategoryListFragmentResponse)object;
                    Long categoryId = response.getCategoryId();
                    // A null category id means no category was chosen, so nothing changes and no
                    // reload happens.
                    if(categoryId != null){
                        viewModel.changeCategory(response.getFinanceOperationId(), categoryId);
                        refresh();
                    }
                    break;
                }
                case OPERATION_FILTER_ACTIVITY_RESULT_CODE:{
                    filter(object);
                }
                break;
                // result of the sort dialog
                case TabPagerRequestCodes.SORT_REQUEST_CODE:{
                    sort((Integer)object);
                }
                break;
                // Both editors only need the list reloaded after they return.
                case TRANSFER_SAVE_ACTIVITY_RESULT_CODE:
                case FINANCE_OPERATION_SAVE_ACTIVITY_RESULT_CODE: {
                    refresh();
                }
                break;

                case CATEGORY_SELECT_FOR_FILTER_RESULT_CODE:{
                    OperationSearchCriteria criteria = viewModel.getFilterCriteria();
                    // The returned id replaces the filter category. A null id clears it, the same
                    // as clearCategoryFilter.
                    criteria.setCategoryId(((CategoryListFragmentResponse)object).getCategoryId());
                    viewModel.setFilterCriteria(criteria);
                    refresh();
                }
                break;
            }
        });
    }

    private ArrayList<FinanceOperation> getSelectedOperations(){
        ArrayList<FinanceOperation> selectedItems = new ArrayList<>();
        // Maps the selector's positions onto the items of the adapter currently shown.
        for(int i: (getMultiSelector().getSelectedPositions())){
            selectedItems.add(getAdapter().getItems().get(i));
        }

        return selectedItems;
    }

    private void delete(){
        final ArrayList<FinanceOperation> selectedOperations = getSelectedOperations();

        // When the view model refuses the selection, a message about balance-opening operations is
        // shown and selection ends without deleting anything.
        if(viewModel.canDelete(selectedOperations)) {
            ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.operation_list_delete_confirmation));
            // Deletion runs only on the positive button. The selected operations were captured in
            // a final list beforehand, so they are still available when the dialog answers.
            dialog.setPositiveAction((dialog1, which) -> {
               viewModel.delete(selectedOperations);

               // Selection is ended and the list reloaded only after the delete, and updateWidget
               // is called last.
               finishActionMode();
               refresh();
               updateWidget(new FinanceOperationService());
            });
            dialog.setNegativeBtnLabel(getString(R.string.button_cancel));
            dialog.setPositiveBtnLabel(getString(R.string.common_delete));
            dialog.show(getFragmentManager(), "ConfirmationDialogTag");
        }else{
            messageShower.showInformation(getString(R.string.operation_list_cannot_delete_balance_open));
            finishActionMode();
        }
    }

}
