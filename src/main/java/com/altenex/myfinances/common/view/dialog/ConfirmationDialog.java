/*
 * Shows a yes/no alert with a fixed information title, a message taken from the fragment
 * arguments, and button labels and click actions set on the instance. newInstance puts the message
 * into the arguments. The setters fill fields that onCreateDialog reads, so they have to be called
 * before the dialog is created. Null labels fall back to the yes and no strings.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.StringUtils;

public class ConfirmationDialog extends DialogFragment {

    public static final String ConfirmationDialogTag = "ConfirmationDialogTag";
    protected static final String MESSAGE = "YES_NO_MESSAGE";
    private DialogInterface.OnClickListener onPositiveClick;
    private DialogInterface.OnClickListener onNegativeClick;
    protected String positiveBtnLabel;
    protected String negativeBtnLabel;


    public static ConfirmationDialog newInstance(final String message){
        ConfirmationDialog ret = new ConfirmationDialog();

        if(!StringUtils.isNullOrEmpty(message)) {
            Bundle bundle = new Bundle();
            bundle.putString(MESSAGE, message);
            ret.setArguments(bundle);
        }

        return ret;
    }

    public void setPositiveAction(DialogInterface.OnClickListener onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
    }

    public void setNegativeAction(DialogInterface.OnClickListener onNegativeClick) {
        this.onNegativeClick = onNegativeClick;
    }

    public void setPositiveBtnLabel(String positiveBtnLabel) {
        this.positiveBtnLabel = positiveBtnLabel;
    }

    public void setNegativeBtnLabel(String negativeBtnLabel) {
        this.negativeBtnLabel = negativeBtnLabel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The defaults are written back into the fields, so a later onCreateDialog keeps the same
        // labels.
        negativeBtnLabel = negativeBtnLabel == null ? getString(R.string.button_no) : negativeBtnLabel;
        positiveBtnLabel = positiveBtnLabel == null ? getString(R.string.button_yes) : positiveBtnLabel;

        String message = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(MESSAGE)) {
                message = getArguments().getString(MESSAGE);
            }
        }

        // A null onPositiveClick is passed through as is; AlertDialog closes itself after any of
        // its buttons is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.common_information))
                .setMessage(message)
                .setPositiveButton(positiveBtnLabel, onPositiveClick);

        if(onNegativeClick != null) {
            builder.setNegativeButton(negativeBtnLabel, onNegativeClick);
        }else{
            // Without a negative action a no-op listener is used, so the no button still appears
            // and only closes the dialog.
            builder = builder.setNegativeButton(negativeBtnLabel, (d, i) -> {});
        }

        return builder.create();
    }

}
