/*
 * Shows an error alert with a single OK button that dismisses it; the message comes from the
 * fragment arguments set by newInstance.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.StringUtils;

public class ErrorDialog extends DialogFragment {

    protected static final String ERROR_MESSAGE = "ERROR_MESSAGE";


    public static ErrorDialog newInstance(final String errorMessage){
        ErrorDialog ret = new ErrorDialog();

        // When StringUtils.isNullOrEmpty(errorMessage) returns true, no bundle is attached,
        // getArguments() stays null and the dialog shows only the title and the button.
        if(!StringUtils.isNullOrEmpty(errorMessage)) {
            Bundle bundle = new Bundle();
            bundle.putString(ERROR_MESSAGE, errorMessage);
            ret.setArguments(bundle);
        }

        return ret;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String errorMessage = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(ERROR_MESSAGE)) {
                errorMessage = getArguments().getString(ERROR_MESSAGE);
            }
        }

        // The title is always the common error string, whatever message was passed.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.common_error))
                .setMessage(errorMessage)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
    }

}
