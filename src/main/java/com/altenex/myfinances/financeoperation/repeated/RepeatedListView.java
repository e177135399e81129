/*
 * Fragment that lists repeated operations. It has an add button for creating one, a multi-select
 * action mode for deleting, and row clicks that open RepeatedSaveFragment for editing. Each
 * refresh() builds a new adapter from the view model's current data. onActivityCreated registers a
 * result listener under this fragment's tag, and a result carrying the save request code triggers
 * another refresh. Deleting runs from the action item, collects the ids at the selected positions,
 * asks which scope to delete, passes the chosen position to the view model, then ends action mode
 * and refreshes.
 */
package com.altenex.myfinances.financeoperation.repeated;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.ActionMode;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseListWithFabFragment;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.base.fragment.IFragmentWithResult;
import com.altenex.myfinances.common.view.dialog.ChoiceListDialog;
import com.altenex.myfinances.financeoperation.OperationSaveFragmentRequest;

import java.util.ArrayList;

public class RepeatedListView extends BaseListWithFabFragment {

    private RepeatedListViewModel viewModel =  new RepeatedListViewModel();

    /**
     * This code is passed to startFragment and then compared in the result listener, so both must
     * use the same value.
     */
    private static final int REPEATED_SAVE_ACTIVITY_REQUEST_CODE = 1;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Repeated);
    }

    @Override
    protected void onCommonAddBtnClick() {
        // A null operation opens the save screen in create mode.
        startRepeatedSaveActivity(null);
    }

    @Override
    protected boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.repeated_delete_action:
                deleteCheckedItems();
                return  true;
            default:
                // Other action items are passed to the options-menu handler.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_repeated_list);
    }

    @Override
    protected int getActionMenuResId() {
        return R.menu.repeated_list;
    }

    @Override
    public void refresh() {

        super.refresh();

        // A new adapter is created on every refresh, so rows reflect whatever the service returns
        // after a save or delete.
        RepeatedListRecyclerAdapter recyclerAdapter = new RepeatedListRecyclerAdapter(viewModel.getRepeatedOperations(), getMultiSelector(), new BaseRecyclerAdapter.IMultiSelectListener<FinanceOperationRepeated>() {
            @Override
            public void setActionMode() {
                RepeatedListView.this.setActionMode();
            }

            @Override
            public void onClick(FinanceOperationRepeated repeatedOperation) {
                RepeatedListView.this.startRepeatedSaveActivity(repeatedOperation);
            }
        });

        // The empty-state view is toggled from the new adapter's item count.
        showNoData(recyclerAdapter.getItemCount() == 0);
        recyclerView.setAdapter(recyclerAdapter);

        getParentActivity().getAppFragmentManager().setActivitySubTitle();
    }

    private void startRepeatedSaveActivity(FinanceOperationRepeated repeatedOperation) {

        // Action mode is ended before navigating, so no selection stays active behind the save
        // screen.
        finishActionMode();

        // The id is set only when editing. The save screen reads a null id as a request to create.
        OperationSaveFragmentRequest request = new OperationSaveFragmentRequest(null);
        if (repeatedOperation != null)  {
            request.setFinanceOperationId(repeatedOperation.getId());
        }
        getParentActivity().getAppFragmentManager().startFragment(new RepeatedSaveFragment(), REPEATED_SAVE_ACTIVITY_REQUEST_CODE, getFragmentTag(), request);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_repeated_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is keyed by getFragmentTag(), the same tag passed as caller when the save
        // fragment is started.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), new IFragmentWithResult() {
            @Override
            public void onFragmentResult(int resultCode, Object sender) {
                // Any other result code is ignored and the list is not reloaded.
                if (resultCode == REPEATED_SAVE_ACTIVITY_REQUEST_CODE) {
                    RepeatedListView.this.refresh();
                }
            }
        });
    }

    public void  deleteCheckedItems() {
        ArrayList<Long> repeatedIds = getSelectedOperations();
        // An empty selection returns without showing the dialog.
        if (repeatedIds.size() == 0) {
            return;
        }
        showDeleteChoiceDialog(getString(R.string.repeated_delete_checked_question), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the clicked entry's position in the choice list; the view model treats
                // position 1 as "all".
                viewModel.deleteCheckedItems(repeatedIds, which);
                RepeatedListView.this.finishActionMode();
                RepeatedListView.this.refresh();
            }
        });

    }

    private ArrayList<Long> getSelectedOperations() {
        ArrayList<Long> selectedItems = new ArrayList<>();
        for (int position: getMultiSelector().getSelectedPositions()) {
            // Selected positions index into the items of the adapter set by the last refresh,
            // reached through getAdapter().
            selectedItems.add(getAdapter().getItems().get(position).getId());
        }
        return selectedItems;
    }

    private void showDeleteChoiceDialog(String message, DialogInterface.OnClickListener choiceListAdapterClickListener) {

        ChoiceListDialog dialog = ChoiceListDialog.newInstance(message);
        ArrayAdapter<String> adapter = viewModel.createAdapterForDeleteChoice(getActivity());
        dialog.setListAdapter(adapter);
        dialog.setOnListItemClickAction(choiceListAdapterClickListener);

        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private RepeatedListRecyclerAdapter getAdapter() {
        return (RepeatedListRecyclerAdapter) recyclerView.getAdapter();
    }

    @Override
    public String getFragmentTag() {
        // This fixed tag is the listener key and the caller tag for the save screen, so it has to
        // stay stable.
        return "C434B38B-D740-419D-A01E-1131CB82987D";
    }
}
