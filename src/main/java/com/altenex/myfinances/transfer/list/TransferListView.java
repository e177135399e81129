/*
 * Fragment screen that lists transfers from TransferService under the current search criteria. It
 * opens the filter and save screens through the app fragment manager. Each child screen is started
 * with a request code and this fragment's tag. The listener registered under that tag gets the
 * result: a non-null filter result replaces the criteria, and either result reloads the list.
 * refresh builds a fresh adapter each time; tapping a row opens the save screen for that transfer,
 * and the add button opens it with no id. In selection mode the delete action collects the checked
 * ids, asks for confirmation, deletes them and reloads.
 */
package com.altenex.myfinances.transfer.list;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.businesslogic.transfer.interfaces.ITransferService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferDeleteRequest;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSearchCriteria;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseListWithFabFragment;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.transfer.filter.TransferFilterFragment;
import com.altenex.myfinances.transfer.save.TransferSaveFragmentRequest;
import com.altenex.myfinances.transfer.save.TransferSaveView;

import java.util.ArrayList;

/**
 * List of transfers that can be filtered, searched, added to, edited and deleted.
 */
public class TransferListView extends BaseListWithFabFragment<Void, Void> {

    /**
     * The two codes tell the shared result listener which child screen answered, so they must
     * differ.
     */
    private static final int TRANSFER_SAVE_REQUEST_CODE = 1;
    private static final int TRANSFER_FILTER_REQUEST_CODE = 2;

    /**
     * The same instance serves the list query in refresh and the delete in deleteCheckedItems.
     */
    private ITransferService transferService = new TransferService();
    /**
     * Kept across refreshes; the filter screen returns a replacement.
     */
    private TransferSearchCriteria criteria = new TransferSearchCriteria();

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_transfer_list);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.TransferList);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_transfer_list;
    }

    @Override
    public String getFragmentTag() {
        // The same tag is used to start child screens and to register the result listener, so
        // results arrive only while both calls use this constant.
        return "E6A1C0D4-97B2-4F3E-8C5A-1D2B7F49E0A3";
    }

    @Override
    protected int getActionMenuResId() {
        return R.menu.transfer_list_cab;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.transfer_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The current criteria go along as the request, so the filter screen can start from
            // the active filter.
            getParentActivity().getAppFragmentManager().startFragment(new TransferFilterFragment(), TRANSFER_FILTER_REQUEST_CODE, getFragmentTag(), criteria);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Results come back through this tag-keyed listener; it is registered again each time the
        // activity is created.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (resultCode, result) -> {
            if (resultCode == TRANSFER_FILTER_REQUEST_CODE) {
                // A null filter result keeps the old criteria but still reloads the list.
                if (result != null) {
                    criteria = (TransferSearchCriteria) result;
                }
                refresh();
            } else if (resultCode == TRANSFER_SAVE_REQUEST_CODE) {
                // Nothing in a save result is read here; the list is simply reloaded.
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        // A new adapter is made on every refresh from the list the service returns for the current
        // criteria.
        TransferListRecyclerAdapter adapter = new TransferListRecyclerAdapter(transferService.getTransferList(criteria), getMultiSelector(), new BaseRecyclerAdapter.IMultiSelectListener<Transfer>() {
            @Override
            public void setActionMode() {
                TransferListView.this.setActionMode();
            }

            @Override
            public void onClick(Transfer transfer) {
                startTransferSaveFragment(transfer);
            }
        });

        // The empty state comes from the new adapter's count before it is attached; zero rows
        // shows the no-data view.
        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCommonAddBtnClick() {
        startTransferSaveFragment(null);
    }

    private void startTransferSaveFragment(Transfer transfer) {
        // Any selection mode is ended before the save screen opens.
        finishActionMode();

        TransferSaveFragmentRequest request = new TransferSaveFragmentRequest();
        // A null transfer (the add button) leaves the request without an id.
        if (transfer != null) {
            request.setTransferId(transfer.getId());
        }
        getParentActivity().getAppFragmentManager().startFragment(new TransferSaveView(), TRANSFER_SAVE_REQUEST_CODE, getFragmentTag(), request);
    }

    @Override
    protected boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.transfer_delete_action) {
            deleteCheckedItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteCheckedItems() {
        ArrayList<Long> transferIds = new ArrayList<>();
        // Selected positions are indices into the adapter attached now, read before any refresh
        // replaces it.
        for (int position : getMultiSelector().getSelectedPositions()) {
            transferIds.add(getAdapter().getItems().get(position).getId());
        }

        // With nothing selected no dialog opens and selection mode stays as it is.
        if (transferIds.isEmpty()) {
            return;
        }

        ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.operation_list_delete_confirmation));
        // The ids were collected before the dialog opened, so the action deletes exactly those,
        // whatever the selection is when the user confirms.
        dialog.setPositiveAction((dialogInterface, which) -> {
            TransferDeleteRequest request = new TransferDeleteRequest();
            request.setTransferIds(transferIds);
            transferService.delete(request);
            // The widget is updated after the delete and before the list reloads.
            updateWidget(new FinanceOperationService());

            // Selection mode ends before refresh, so the new adapter starts with nothing selected.
            finishActionMode();
            refresh();
        });
        dialog.setNegativeBtnLabel(getString(R.string.button_cancel));
        dialog.setPositiveBtnLabel(getString(R.string.common_delete));
        dialog.show(getFragmentManager(), "ConfirmationDialogTag");
    }

    private TransferListRecyclerAdapter getAdapter() {
        return (TransferListRecyclerAdapter) recyclerView.getAdapter();
    }
}
