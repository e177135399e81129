/*
 * editedOperation is the shared switch: null means create and set means edit. initForEdit loads it
 * from the request's id. The title, the hidden template and repeated sections, and the Delete and
 * template menu items all depend on it. onSave takes the form's parameters, adds the template and
 * repeated choices, and validates them. It then saves, runs the repeated operations due today when
 * a repeated definition was made, and refreshes the widget. Delete asks for confirmation first,
 * then removes the operation and closes the screen.
 */
package com.altenex.myfinances.financeoperation;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.OperationDeleteRequest;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.financeoperation.template.TemplateListView;

import java.util.ArrayList;

/**
 * Create and edit screen for a single finance operation, built on the shared operation save form.
 * A new operation can also be stored as a template or as a repeated operation, or be filled from a
 * template.
 */
public class FinanceOperationSaveFragment extends OperationBaseSaveFragment<FinanceOperation, OperationSaveFragmentRequest, Void> {

    /**
     * Shown only in create mode and opens the template list.
     */
    protected MenuItem templateMenuItem;

    @Override
    public String getFragmentTitle(Context context) {
        // A request whose id matches no operation also lands here, so the screen is titled and
        // behaves as create.
        if (super.editedOperation == null) {
            return context.getString(R.string.title_activity_operation_save_create);
        } else {
            return context.getString(R.string.title_activity_operation_save_edit);
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.OperationSave);
    }

    @Override
    protected void initForEdit() {
        // A missing request or id leaves editedOperation null, which means create mode.
        Long id = null;
        if (holder.getRequest() != null) {
            id = holder.getRequest().getFinanceOperationId();
        }

        if (id == null) {
            return;
        }

        editedOperation = financeOperationService.getById(id);
        // An unknown id leaves the fields empty and the screen in create mode.
        if (editedOperation == null) {
            return;
        }

        fillControls(editedOperation);
        // fillControls is shared with templates and leaves the date alone, so an edited
        // operation's date is filled separately.
        fillOperationDate(editedOperation);
    }

    @Override
    protected void prepareUIControls() {
        // Templates and repeated definitions are only offered when creating an operation.
        if (editedOperation != null) {
            hideTemplateSection();
            hideRepeatedSection();
        }
    }

    /**
     * Takes the template's fields; the operation date stays as chosen.
     */
    @Override
    protected void fillFromTemplate(FinanceOperationTemplate template) {
        // A null template changes nothing.
        if (template != null) {
            fillControls(template);
        }
    }

    @Override
    public boolean onSave() {
        FinanceOperationSaveParameters parameters = createSaveParameters();
        parameters.setSaveAsTemplate(saveAsTemplateCheckbox.isChecked());
        parameters.setSaveAsRepeated(saveAsRepeatedCheckbox.isChecked());
        if (parameters.isSaveAsRepeated()) {
            // The spinner position becomes a frequency through fromInteger, so the list order must
            // follow that mapping.
            parameters.setRepeatedFrequency(FinanceOperationRepeatedFrequency.fromInteger(selectedRepeatedFrequencyPosition));
            parameters.setRepeatedEndDate(repeatedEndDate);
        }

        // A repeated save is checked with the repeated rules, which also cover the end date.
        OperationResult validationResult = parameters.isSaveAsRepeated()
                ? parameters.toRepeatedParameters(false).validate()
                : parameters.validate();
        // Returning false reports the save as not done, and the error is shown.
        if (validationResult.isFailed()) {
            messageShower.showError(validationResult.getErrorMessage());
            return false;
        }

        // Validation passing does not guarantee success, so the service's own failure is shown the
        // same way.
        SaveOperationResult result = financeOperationService.save(parameters);
        if (result.isFailed()) {
            messageShower.handleOperationResult(result);
            return false;
        }

        // A new repeated definition may already be due today.
        if (parameters.isSaveAsRepeated()) {
            repeatedService.executeForCurrentDate();
        }

        // Runs after both saving and deleting, so the widget shows the new totals.
        updateWidget(financeOperationService);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.operation_save, menu);
        // deleteMenuItem is a field shared with the base class.
        deleteMenuItem = menu.findItem(R.id.delete_action);
        templateMenuItem = menu.findItem(R.id.operation_save_template_action);
        // Delete is offered only when editing, the template choice only when creating.
        deleteMenuItem.setVisible(editedOperation != null);
        templateMenuItem.setVisible(editedOperation == null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.operation_save_template_action) {
            // The chosen template id comes back through the listener registered by the base class.
            getParentActivity().getAppFragmentManager().startFragment(new TemplateListView(), TEMPLATE_SELECT_RESULT_CODE, getFragmentTag(), Boolean.TRUE);
            return true;
        }

        if (item.getItemId() == R.id.delete_action) {
            // The delete only runs from the positive button. Dismissing the dialog keeps the
            // operation.
            ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.operation_list_delete_one_confirmation));
            dialog.setPositiveAction((dialogInterface, which) -> deleteEditedOperation());
            dialog.show(getFragmentManager(), "ConfirmationDialogTag");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reachable only through the Delete item, which is visible only in edit mode, so
     * editedOperation is set here.
     */
    private void deleteEditedOperation() {
        ArrayList<Long> operationIds = new ArrayList<>();
        operationIds.add(editedOperation.getId());

        OperationDeleteRequest request = new OperationDeleteRequest();
        request.setOperationIds(operationIds);
        // The service takes a list of ids, so the one operation is wrapped in a single-item list.
        financeOperationService.delete(request);

        updateWidget(financeOperationService);
        // The deleted operation can no longer be edited, so the screen closes.
        finish();
    }

    @Override
    public String getFragmentTag() {
        // A fixed string, the same for every instance of this screen. The template list request
        // passes it along with its result code.
        return "8A2F5D0E-6C1B-4E57-9B43-2D7C1F0A6E95";
    }
}
