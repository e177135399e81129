/*
 * Create and edit screen for a repeated operation, built on OperationBaseSaveFragment, which owns
 * the form controls, the service and editedOperation. initForEdit loads the operation named by the
 * request id and fills the form. onSave builds and validates the parameters, then saves straight
 * away for a new operation, or first asks whether the change applies to future operations or all.
 * Deleting goes through a confirmation dialog and then the same two-entry scope list. In both
 * lists, position 1 means "all".
 */
package com.altenex.myfinances.financeoperation.repeated;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedOperationsDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.common.view.dialog.ChoiceListDialog;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.financeoperation.OperationBaseSaveFragment;
import com.altenex.myfinances.financeoperation.OperationSaveFragmentRequest;

import java.util.ArrayList;

public class RepeatedSaveFragment extends OperationBaseSaveFragment<FinanceOperationRepeated, OperationSaveFragmentRequest, Void> {

    /**
     * This is the index of the "all" entry in createAdapterForEditChoice. A click at 1 sets
     * editAll or deleteAll to true; a click at 0 sets it to false.
     */
    private final int positionOfEditAll = 1;

    @Override
    public String getFragmentTitle(Context context) {
        // editedOperation is set only by initForEdit when the id resolves, so null means create
        // mode.
        if (super.editedOperation == null) {
            return context.getString(R.string.title_activity_repeated_save_create);
        } else {
            return context.getString(R.string.title_activity_repeated_save_edit);
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.RepeatedSave);
    }

    @Override
    protected void initForEdit() {
        // With no request or no id, the method returns early and the form stays in create mode.
        Long id = null;
        if (holder.getRequest() != null) {
            id = holder.getRequest().getFinanceOperationId();
        }

        if (id == null) {
            return;
        }

        editedOperation = repeatedService.getById(id);
        // An id the service does not find also leaves editedOperation null, so the screen behaves
        // as a create.
        if (editedOperation == null) {
            return;
        }

        fillControls(editedOperation);
    }

    @Override
    protected void prepareUIControls() {

        // The template section is hidden, and the repeat option is checked and locked so it cannot
        // be switched off on this screen.
        hideTemplateSection();

        saveAsRepeatedCheckbox.setChecked(true);
        saveAsRepeatedCheckbox.setEnabled(false);
        repeatedHeader.setEnabled(false);
    }

    @Override
    protected void fillControls(OperationBase operation){
        super.fillControls(operation);
        fillOperationDate(operation);

        FinanceOperationRepeated repeatedOperation = (FinanceOperationRepeated) operation;
        // The frequency's integer value is used as the selected index into the translated names.
        // createSaveParameters maps the selected index back with fromInteger.
        setRepeatedFrequency(FinanceOperationRepeatedFrequencyTranslator.Translate(), repeatedOperation.getFrequency().getValue());

        if (repeatedOperation.getEndDate() != null) {
            // The end date is kept in the field, so createSaveParameters passes it on when saving.
            repeatedEndDate = repeatedOperation.getEndDate();
            repeatedEndDateEdit.setText(DateUtils.getDateStringToDisplay(repeatedEndDate));
        }
    }

    @Override
    public boolean onSave() {

        final RepeatedSaveParameters saveParameters = createSaveParameters().toRepeatedParameters(true);

        OperationResult operationResult = saveParameters.validate();
        // On a validation failure the error is shown and nothing is saved.
        if (operationResult.isFailed()) {
            messageShower.showError(operationResult.getErrorMessage());
            return false;
        }

        if (saveParameters.isNew()) {
            // A new operation's first execution is set to its operation date before saving.
            saveParameters.setNextDateOfExecution(saveParameters.getOperationDate());
            executeSave(saveParameters);
        } else {

            ChoiceListDialog dialog = ChoiceListDialog.newInstance(getString(R.string.repeated_edit_question));
            dialog.setListAdapter(createAdapterForEditChoice());
            dialog.setOnListItemClickAction(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The scope is known only after the user picks it. The next execution date is
                    // recalculated after setting editAll and before saving.
                    saveParameters.setEditAll(which == positionOfEditAll);
                    saveParameters.calculateNextExecutionDate();
                    executeSave(saveParameters);
                }
            });

            dialog.show(getActivity().getSupportFragmentManager(), null);
        }

        // onSave returns false on every path. The screen is closed by finish() inside executeSave
        // instead.
        return false;
    }

    @Override
    protected FinanceOperationSaveParameters createSaveParameters() {
        FinanceOperationSaveParameters parameters = super.createSaveParameters();
        parameters.setRepeatedEndDate(repeatedEndDate);
        // The selected position is used directly as the frequency's integer value.
        parameters.setRepeatedFrequency(FinanceOperationRepeatedFrequency.fromInteger(selectedRepeatedFrequencyPosition));
        return parameters;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.repeated_operation_save, menu);
        deleteMenuItem = menu.findItem(R.id.delete_action);
        // The delete item is made visible only when an existing operation is being edited.
        if (editedOperation != null) {
            deleteMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete_action) {

            // Deletion takes two steps: a confirmation, then a choice between future operations
            // and all.
            final ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.operation_list_delete_one_confirmation));
            dialog.setPositiveAction(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDeleteChoiceDialog(getString(R.string.repeated_delete_question), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which equal to positionOfEditAll deletes all; position 0 deletes
                            // future operations only.
                            executeDeleteSingleRepeatedOperation(editedOperation, which == positionOfEditAll);
                        }
                    });
                }
            });

            dialog.show(getFragmentManager(), "ConfirmationDialogTag");
        }

        // super.onOptionsItemSelected is also called for the delete item.
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteChoiceDialog(String message, DialogInterface.OnClickListener choiceListAdapterClickListener) {

        ChoiceListDialog dialog = ChoiceListDialog.newInstance(message);
        dialog.setListAdapter(createAdapterForEditChoice());
        dialog.setOnListItemClickAction(choiceListAdapterClickListener);

        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void executeDeleteSingleRepeatedOperation(FinanceOperationRepeated repeatedOperation, boolean deleteAll) {

        ArrayList<Long> repeatedIds = new ArrayList<>();
        // A single-element id list lets the same bulk delete request used by the list screen
        // handle one operation.
        repeatedIds.add(repeatedOperation.getId());

        RepeatedOperationsDeleteRequest request = new RepeatedOperationsDeleteRequest(repeatedIds, deleteAll);
        repeatedService.delete(request);

        // The screen is closed after the delete call without checking its outcome.
        finish();
    }

    private ArrayAdapter<String> createAdapterForEditChoice() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        adapter.insert(getString(R.string.repeated_edit_future_operations), 0);
        adapter.insert(getString(R.string.repeated_edit_all), positionOfEditAll);

        return adapter;
    }

    private void executeSave(RepeatedSaveParameters saveParameters) {
        SaveOperationResult saveOperationResult = repeatedService.save(saveParameters);
        // executeForCurrentDate runs for a new save or an edit-all save before the result is
        // checked.
        if (saveParameters.isNew() || saveParameters.isEditAll()) {
            repeatedService.executeForCurrentDate();
        }
        // The screen closes only on success, so a failed save leaves the form open.
        if (saveOperationResult.isSuccess()) {
            finish();
        }
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag that identifies this fragment to the fragment manager.
        return "3E63B74B-743D-417C-A998-B07D23C1D77D";
    }
}
