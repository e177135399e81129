/*
 * Shows an information alert with a message from the fragment arguments and an OK button, and
 * tells an optional IInformationCloseListener when OK is pressed.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.system.IInformationCloseListener;
import com.altenex.myfinances.common.utils.StringUtils;

public class InformationDialog extends DialogFragment {

    protected static String INFORMATION_MESSAGE = "INFORMATION_MESSAGE";
    private IInformationCloseListener closeListener;

    /**
     * When StringUtils.isNullOrEmpty(informationMessage) is true, no bundle is attached, so the
     * dialog shows only the title and the button.
     */
    public static InformationDialog newInstance(final String informationMessage) {
        InformationDialog ret = new InformationDialog();

        if(!StringUtils.isNullOrEmpty(informationMessage)) {
            Bundle bundle = new Bundle();
            bundle.putString(INFORMATION_MESSAGE, informationMessage);
            ret.setArguments(bundle);
        }

        return ret;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String information = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(INFORMATION_MESSAGE)) {
                information = getArguments().getString(INFORMATION_MESSAGE);
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.common_information))
                .setMessage(information)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The listener is read at click time, not at build time, so
                        // setCloseListener can still be called after the dialog is created.
                        // Closing by back press or by touching outside does not pass through here,
                        // so onInformationClose fires only for the OK button.
                        if(closeListener != null)
                        {
                            closeListener.onInformationClose();
                        }
                    }
                }).create();
    }

    public void setCloseListener(IInformationCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
