package com.altenex.myfinances.common.system;

import com.altenex.myfinances.common.validation.OperationResult;

/**
 * Shows messages to the user: information and error dialogs, and toasts.
 */
public interface IMessageShower {

    /**
     * Same as passing no close listener: nothing is called on close.
     */
    void showInformation(String message);

    void showInformation(String message, IInformationCloseListener onClose);

    void showError(String message);

    /**
     * A short toast with no dialog, so it shows no matter the fragment state.
     */
    void showToast(String message);

    /**
     * Shows the error of a failed result; a successful result shows nothing.
     */
    void handleOperationResult(OperationResult result);

    /**
     * Shows the result as a toast: the error of a failed result, or a success message.
     */
    void handleOperationResultAsToast(OperationResult result);
}
