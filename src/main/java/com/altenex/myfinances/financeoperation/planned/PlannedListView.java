/*
 * Screen listing future operations for the period chosen in the period selector, with income,
 * expense and difference totals. Each refresh builds search criteria, queries the planned service,
 * sorts the result by date, installs a new adapter and writes the totals; period changes,
 * save-screen results and deletes all run it again. Taps open the matching editor under a shared
 * request code and this fragment's tag, and the listener registered in onActivityCreated refreshes
 * when that code comes back. Deletion splits the selection into repeated-definition ids and plain
 * operation ids, asks for confirmation, then sends one request for both.
 */
package com.altenex.myfinances.financeoperation.planned;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.services.PeriodRepeatedService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IPlannedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedOperationDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedOperationSearchCriteria;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedQueryResults;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.PlannedOperationService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseListFragment;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.periodselector.PeriodSelector;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.view.dialog.ChoiceListDialog;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;
import com.altenex.myfinances.financeoperation.OperationSaveFragmentRequest;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.financeoperation.repeated.RepeatedListViewModel;
import com.altenex.myfinances.financeoperation.repeated.RepeatedSaveFragment;
import com.altenex.myfinances.financeoperation.sort.OperationBaseSortOptionsCreator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Future operations per period: occurrences of repeated operations and operations dated after
 * today, with income, expense and difference totals. A tap edits the operation or its repeated
 * definition; the selection can be deleted.
 */
public class PlannedListView extends BaseListFragment<Void, Void> {

    /**
     * Request code of the save screens; their result triggers a refresh.
     */
    private static final int OPERATION_SAVE_REQUEST_CODE = 1;
    /**
     * Key of the date ascending option in OperationBaseSortOptionsCreator.
     */
    private static final int SORT_BY_DATE_ASCENDING = 2;
    /**
     * Position of "all" in the delete choice built by RepeatedListViewModel.
     */
    private static final int POSITION_OF_DELETE_ALL = 1;

    /**
     * Used both to load the list in refresh and to run deletes in executeDelete.
     */
    private IPlannedOperationService plannedOperationService = new PlannedOperationService();

    /**
     * Set in initializeControls; refresh reads it, so it must exist before the first refresh.
     */
    private PeriodSelector periodSelector;
    private TextView incomeText;
    private TextView expenseText;
    private TextView differenceText;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_planned);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Planned);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_planned_list;
    }

    @Override
    public String getFragmentTag() {
        // Constant key for this fragment: the result listener and every startFragment call use it,
        // so results are routed back here.
        return "7D3C2B91-5E0A-4F6B-A8D4-3B1E9C62F704";
    }

    @Override
    protected int getActionMenuResId() {
        return R.menu.planned_list_cab;
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        incomeText = view.findViewById(R.id.planned_income);
        expenseText = view.findViewById(R.id.planned_expense);
        differenceText = view.findViewById(R.id.planned_difference);

        // The selector must be ready before the base class calls refresh. Its range runs from the
        // period holding tomorrow to the last planned date.
        periodSelector = view.findViewById(R.id.planned_period_selector);
        periodSelector.setCustomPeriodRangeService(new PeriodRepeatedService());
        periodSelector.refreshRange();
        // Every period change rebuilds the whole list and the totals through refresh.
        periodSelector.setPeriodChangeListener(period -> refresh());

        super.initializeControls(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only OPERATION_SAVE_REQUEST_CODE triggers a reload; other result codes from the fragment
        // manager are ignored here.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (resultCode, result) -> {
            if (resultCode == OPERATION_SAVE_REQUEST_CODE) {
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        // Read on every call, so the list always follows the selector's current period.
        Period period = periodSelector.getCurrentPeriod();

        // Planned operations start tomorrow; the same criteria as the balance sheet use. The range
        // starts tomorrow even for a later period, so a series whose next date is before that
        // period is still found and projected into it; the service keeps what falls in the period.
        OperationSearchCriteria criteria = new OperationSearchCriteria();
        criteria.setDateFrom(DateUtils.getNextDate());
        criteria.setDateTo(period.getEnd());
        criteria.setShowFuture(true);
        criteria.setShowFromSpecialCategory(false);
        criteria.setInCheckedAccountContext(true);
        criteria.setShowDate(false);

        // The period travels with the criteria so that the service can limit the results to it.
        PlannedQueryResults results = plannedOperationService.getPlannedList(new PlannedOperationSearchCriteria(criteria, period));

        // An empty result is replaced by a fresh empty list, so the sort and the adapter work on a
        // list in both cases.
        ArrayList<OperationBase> operations = results.isEmpty() ? new ArrayList<>() : results.getResults();
        // Repeated occurrences come first from the service, so the list is put in date order.
        Collections.sort(operations, new OperationBaseSortOptionsCreator().getComparator(SORT_BY_DATE_ASCENDING));

        // A new adapter is built on each refresh, but the multi-selector is shared; true keeps the
        // date line visible on every row.
        PlannedListRecyclerAdapter adapter = new PlannedListRecyclerAdapter(operations, getMultiSelector(), new BaseRecyclerAdapter.IMultiSelectListener<OperationBase>() {
            @Override
            public void setActionMode() {
                PlannedListView.this.setActionMode();
            }

            @Override
            public void onClick(OperationBase operation) {
                startOperationSaveFragment(operation);
            }
        }, true);

        // The empty state depends on the list that was just built, not on the totals.
        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);

        // The totals come from the service result, not from summing the rows; the difference is
        // formatted without an operation type.
        incomeText.setText(results.getIncomeSum().getFormattedAmount(FinanceOperationType.Income));
        expenseText.setText(results.getExpenseSum().getFormattedAmount(FinanceOperationType.Expense));
        differenceText.setText(results.getDifference().getFormattedAmount());
    }

    /**
     * An occurrence carries the id of its repeated definition, so it opens the repeated editor.
     */
    private void startOperationSaveFragment(OperationBase operation) {
        // Clears any selection before leaving, so it does not survive into the editor.
        finishActionMode();

        OperationSaveFragmentRequest request = new OperationSaveFragmentRequest(operation.getId());
        // The flag picks the editor; both editors get the same id and report back with the same
        // request code.
        if (operation.isRepeated()) {
            getParentActivity().getAppFragmentManager().startFragment(new RepeatedSaveFragment(), OPERATION_SAVE_REQUEST_CODE, getFragmentTag(), request);
        } else {
            getParentActivity().getAppFragmentManager().startFragment(new FinanceOperationSaveFragment(), OPERATION_SAVE_REQUEST_CODE, getFragmentTag(), request);
        }
    }

    @Override
    protected boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the delete action is handled here; any other item goes to onOptionsItemSelected.
        if (item.getItemId() == R.id.planned_delete_action) {
            deleteCheckedItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteCheckedItems() {
        ArrayList<Long> repeatedIds = new ArrayList<>();
        ArrayList<Long> operationIds = new ArrayList<>();

        // Several occurrences of one repeated definition share its id, so those ids are kept once.
        for (int position : getMultiSelector().getSelectedPositions()) {
            OperationBase operation = getAdapter().getItems().get(position);
            if (operation.isRepeated()) {
                // For example, three occurrences of definition 5 plus plain operation 9 give
                // repeatedIds [5] and operationIds [9].
                if (!repeatedIds.contains(operation.getId())) {
                    repeatedIds.add(operation.getId());
                }
            } else {
                operationIds.add(operation.getId());
            }
        }

        // With nothing selected, no dialog is shown and nothing is deleted.
        if (repeatedIds.isEmpty() && operationIds.isEmpty()) {
            return;
        }

        // Once a repeated id is present, plain operation ids are deleted through the same choice
        // dialog; a plain confirmation appears only when every selected row is a plain operation.
        if (!repeatedIds.isEmpty()) {
            // Repeated definitions need the choice between future operations and all of them.
            ChoiceListDialog dialog = ChoiceListDialog.newInstance(getString(R.string.repeated_delete_checked_question));
            dialog.setListAdapter(new RepeatedListViewModel().createAdapterForDeleteChoice(getActivity()));
            dialog.setOnListItemClickAction((dialogInterface, which) ->
                    executeDelete(repeatedIds, operationIds, which == POSITION_OF_DELETE_ALL));
            dialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.operation_list_delete_confirmation));
            // Always false here, since repeatedIds is empty in this branch.
            dialog.setPositiveAction((dialogInterface, which) -> executeDelete(repeatedIds, operationIds, false));
            dialog.setNegativeBtnLabel(getString(R.string.button_cancel));
            dialog.setPositiveBtnLabel(getString(R.string.common_delete));
            dialog.show(getFragmentManager(), "ConfirmationDialogTag");
        }
    }

    /**
     * Sends both id lists in one request, then ends the selection, reloads the list and calls the
     * base widget update.
     */
    private void executeDelete(ArrayList<Long> repeatedIds, ArrayList<Long> operationIds, boolean deleteAllRepeated) {
        PlannedOperationDeleteRequest request = new PlannedOperationDeleteRequest();
        request.setRepeatedIdsToDelete(repeatedIds);
        request.setFinanceOperationIdsToDelete(operationIds);
        request.setDeleteAllRepeated(deleteAllRepeated);
        plannedOperationService.delete(request);

        // The selection is ended before the list is rebuilt, since its positions would refer to
        // the old rows.
        finishActionMode();
        refresh();
        updateWidget(new FinanceOperationService());
    }

    private PlannedListRecyclerAdapter getAdapter() {
        // The cast holds because refresh always installs a PlannedListRecyclerAdapter; before the
        // first refresh, getAdapter() returns null.
        return (PlannedListRecyclerAdapter) recyclerView.getAdapter();
    }
}
