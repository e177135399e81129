/*
 * Implements IMessageShower. Dialogs are shown through the fragment manager passed in, and toasts
 * through the application instance. An information or error dialog is skipped without notice when
 * show throws IllegalStateException. The result handlers pick an error dialog or a toast from the
 * OperationResult's failed state.
 */
package com.altenex.myfinances.common.system;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.dialog.ErrorDialog;
import com.altenex.myfinances.common.view.dialog.InformationDialog;
import com.altenex.myfinances.system.MyFinancesApp;

/**
 * Shows dialogs through the given fragment manager and toasts through the application context.
 */
public class MessageShower implements IMessageShower {

    private final FragmentManager fragmentManager;

    public MessageShower(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void showInformation(String message) {
        // Delegates with a null listener, so nothing is called back when the dialog closes.
        showInformation(message, null);
    }

    @Override
    public void showInformation(String message, IInformationCloseListener onClose) {
        InformationDialog dialog = InformationDialog.newInstance(message);
        // The listener is attached before show, so it is in place when the dialog appears.
        dialog.setCloseListener(onClose);
        try {
            dialog.show(fragmentManager, "InformationDialogTag");
        } catch (IllegalStateException e) {
            // the state was already saved: the dialog cannot be shown any more
        }
    }

    @Override
    public void showError(String message) {
        ErrorDialog dialog = ErrorDialog.newInstance(message);
        try {
            dialog.show(fragmentManager, "ErrorDialogTag");
        } catch (IllegalStateException e) {
            // the state was already saved: the dialog cannot be shown any more
        }
    }

    @Override
    public void showToast(String message) {
        // Uses the application instance instead of an activity, so a toast can be shown with no
        // activity at hand.
        Toast.makeText(MyFinancesApp.Companion.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleOperationResult(OperationResult result) {
        // result must not be null; it is read without a check.
        if (result.isFailed()) {
            showError(result.getErrorMessage());
        }
    }

    @Override
    public void handleOperationResultAsToast(OperationResult result) {
        if (result.isFailed()) {
            showToast(result.getErrorMessage());
        } else {
            // A success always shows the same generic message from string resources.
            showToast(MyFinancesApp.Companion.getInstance().getString(R.string.common_operation_perform_successfully));
        }
    }
}
