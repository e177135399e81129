/*
 * List screen for operation templates, run either as a picker or as a manager. initializeControls
 * reads the request into isPicker before the base setup, and that flag then turns selection off,
 * hides the add button and makes a tap return the template id. In manager mode a tap does nothing,
 * the add button opens a new-operation editor, and the selection can be deleted after a
 * confirmation. refresh reloads all templates into a PlannedListRecyclerAdapter with the date line
 * hidden, and it runs again after a save result or a delete.
 */
package com.altenex.myfinances.financeoperation.template;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.ITemplateService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.services.TemplateService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseListWithFabFragment;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;
import com.altenex.myfinances.financeoperation.OperationSaveFragmentRequest;
import com.altenex.myfinances.financeoperation.planned.PlannedListRecyclerAdapter;

import java.util.ArrayList;

/**
 * Operation templates. Opened with the request TRUE it is a picker: a tap returns the template id
 * and there is no selection. Otherwise the templates can be selected and deleted; the add button
 * opens a new operation, which can be saved as a template.
 */
public class TemplateListView extends BaseListWithFabFragment<Boolean, Long> {

    /**
     * Used when the new-operation editor is opened; the listener registered in onActivityCreated
     * refreshes when this code comes back.
     */
    private static final int OPERATION_SAVE_REQUEST_CODE = 1;

    private ITemplateService templateService = new TemplateService();
    /**
     * Fixed once per initializeControls and read by the selector setup, the add button and the
     * click handler.
     */
    private boolean isPicker;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_templates);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Templates);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_template_list;
    }

    @Override
    public String getFragmentTag() {
        // Constant key shared by registerListener and startFragment, so save results are routed
        // back to this fragment.
        return "2B9E4F17-C3A8-4D05-96E1-8F4A7D20B3C6";
    }

    @Override
    protected int getActionMenuResId() {
        return R.menu.template_list_cab;
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        // Read before the base setup, which calls initializeMultiSelector.
        isPicker = Boolean.TRUE.equals(holder.getRequest());
        super.initializeControls(view, savedInstanceState);

        if (isPicker) {
            // Hidden after super.initializeControls, which is where the button is expected to be
            // set up.
            commonAddBtn.hide();
        }
    }

    @Override
    protected void initializeMultiSelector() {
        // In picker mode no rows can be selected, so the delete action can never act on a
        // selection.
        getMultiSelector().setSelectable(!isPicker);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (resultCode, result) -> {
            if (resultCode == OPERATION_SAVE_REQUEST_CODE) {
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        // Copies the service result into a new ArrayList<OperationBase>, the type the adapter
        // constructor takes.
        ArrayList<OperationBase> templates = new ArrayList<OperationBase>(templateService.getAll());

        PlannedListRecyclerAdapter adapter = new PlannedListRecyclerAdapter(templates, getMultiSelector(), new BaseRecyclerAdapter.IMultiSelectListener<OperationBase>() {
            @Override
            public void setActionMode() {
                TemplateListView.this.setActionMode();
            }

            @Override
            public void onClick(OperationBase template) {
                // In manager mode a tap does nothing; in picker mode finish returns the template's
                // id as the Long result.
                if (isPicker) {
                    finish(template.getId());
                }
            }
        }, false);

        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCommonAddBtnClick() {
        finishActionMode();
        // A null id asks the editor for a new operation rather than an existing one.
        getParentActivity().getAppFragmentManager().startFragment(new FinanceOperationSaveFragment(), OPERATION_SAVE_REQUEST_CODE, getFragmentTag(), new OperationSaveFragmentRequest(null));
    }

    @Override
    protected boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the delete action is handled here; any other item goes to onOptionsItemSelected.
        if (item.getItemId() == R.id.template_delete_action) {
            deleteCheckedItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteCheckedItems() {
        ArrayList<Long> templateIds = new ArrayList<>();
        for (int position : getMultiSelector().getSelectedPositions()) {
            // Positions come from the shared multi-selector and index the list of the current
            // adapter.
            templateIds.add(getAdapter().getItems().get(position).getId());
        }

        // With nothing selected, no confirmation is shown.
        if (templateIds.isEmpty()) {
            return;
        }

        ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.operation_list_delete_confirmation));
        // Nothing is deleted unless the positive button is pressed; the ids collected above are
        // captured by the action.
        dialog.setPositiveAction((dialogInterface, which) -> {
            TemplateDeleteRequest request = new TemplateDeleteRequest();
            request.setTemplateIds(templateIds);
            templateService.delete(request);

            // The selection is ended before the list is rebuilt, since its positions refer to the
            // old rows.
            finishActionMode();
            refresh();
        });
        dialog.setNegativeBtnLabel(getString(R.string.button_cancel));
        dialog.setPositiveBtnLabel(getString(R.string.common_delete));
        dialog.show(getFragmentManager(), "ConfirmationDialogTag");
    }

    private PlannedListRecyclerAdapter getAdapter() {
        return (PlannedListRecyclerAdapter) recyclerView.getAdapter();
    }
}
