/*
 * Home-screen fragment that lists the current period's operations grouped by day, with the period
 * total in the first row. initializeControls configures the RecyclerView and calls refresh, which
 * asks the view model first for the groups and then for the total, and installs a new adapter each
 * time. Row taps open the transfer editor or the operation editor, the filter menu opens the
 * filter fragment, and the listener registered in onActivityCreated refreshes the list or applies
 * new criteria when those fragments return under this fragment's tag.
 */
package com.altenex.myfinances.financeoperation.operation;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.action.IFilterAction;
import com.altenex.myfinances.common.base.fragment.IFragmentWithResult;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;
import com.altenex.myfinances.financeoperation.OperationSaveFragmentRequest;
import com.altenex.myfinances.financeoperation.filter.OperationFilterFragment;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.home.BaseHomeView;
import com.altenex.myfinances.transfer.save.TransferSaveView;

import java.util.ArrayList;

public class OperationListView extends BaseHomeView implements IFilterAction {
    private OperationListViewModel viewModel;

    private RecyclerView operationList;

    public OperationListView() {
        super();
        this.viewModel = new OperationListViewModel();
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.tabpager_operation);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Operations);
    }

    @Override
    protected PeriodType getPeriodType() {
        // The list is always queried by month; refresh passes this.period to the view model.
        return PeriodType.Month;
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState) {
        super.initializeControls(rootView, savedInstanceState);

        this.operationList = rootView.findViewById(R.id.operation_list);
        this.operationList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.operationList.setLayoutManager(layoutManager);

        // refresh needs operationList to be set, so it must not run before this method.
        this.refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Must run before getSumPerPeriod, since getLastOperations resets and recomputes that
        // total.
        ArrayList<ParentListItem> lastOperationsList = this.viewModel.getLastOperations(this.period);

        // A new adapter is built on every refresh instead of updating the old one; the method
        // reference serves as the IOperationActionListener.
        OperationListRecyclerAdapter adapter = new OperationListRecyclerAdapter(this.getActivity(), lastOperationsList,this::editFinanceOperation);
        adapter.showSumInFirstRow(this.viewModel.getSumPerPeriod());
        this.operationList.setAdapter(adapter);
    }

    private void editFinanceOperation(Long operationId, Long categoryId) {
        // Opening-balance operations only show a message. Transfer operations open the transfer
        // editor with the transfer id looked up from the operation id, and everything else opens
        // the regular operation editor. Both editors are started with request code 5, which the
        // result listener answers with refresh.
        if(this.viewModel.isBalanceCategory(categoryId))
            messageShower.showInformation(getString(R.string.operation_list_cannot_edit_balance_open));
        else if(this.viewModel.isTransferCategory(categoryId))
            this.getParentActivity().getAppFragmentManager().startFragment(new TransferSaveView(), 5, this.getFragmentTag(), this.viewModel.getTransferSaveRequest(operationId));
        else {
            OperationSaveFragmentRequest request = new OperationSaveFragmentRequest(operationId);
            this.getParentActivity().getAppFragmentManager().startFragment(new FinanceOperationSaveFragment(), 5, this.getFragmentTag(), request);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Results are routed by the fragment tag given to startFragment. Request code 2 comes from
        // startFilterFragment and carries new criteria, while codes 3 and 5 only reload the list.
        this.getParentActivity().getAppFragmentManager().registerListener(this.getFragmentTag(), new IFragmentWithResult() {
            @Override
            public void onFragmentResult(int requestCode, Object result) {
                if(requestCode == 3)
                    OperationListView.this.refresh();
                else if(requestCode == 2)
                    OperationListView.this.filter(result);
                else if(requestCode == 5)
                    OperationListView.this.refresh();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if(itemId == R.id.action_home_filter) {
            this.startFilterFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void filter(Object searchCriteria) {
        // The cast expects the filter fragment to return an OperationSearchCriteria; its dates are
        // overwritten by the period on the next getLastOperations.
        this.viewModel.setSearchCriteria((OperationSearchCriteria) searchCriteria);
        this.refresh();
    }

    protected void startFilterFragment() {
        // The view model's own criteria object is changed and handed to the filter fragment, with
        // the date fields hidden; getLastOperations sets those from the period anyway.
        this.viewModel.getSearchCriteria().setShowDate(false);
        this.getParentActivity().getAppFragmentManager().startFragment(new OperationFilterFragment(), 2,this.getFragmentTag(), this.viewModel.getSearchCriteria());
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_operation_list_view;
    }

    @Override
    public String getFragmentTag(){
        return "8B9DCD45-65B5-47C1-8C8B-DA6329A09461";
    }
}
