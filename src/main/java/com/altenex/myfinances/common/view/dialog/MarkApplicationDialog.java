/*
 * Shows an app-rating prompt with yes, no and later buttons, built on the framework
 * android.app.DialogFragment rather than the androidx one. The message comes from the fragment
 * arguments set by newInstance. The yes and no actions are fields set through setPositiveAction
 * and setNegativeAction before creation; later is handled here.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.StringUtils;

public class MarkApplicationDialog extends DialogFragment {

    public static final String MarkApplicationDialogTag = "MarkApplicationDialogTag";
    protected static String MESSAGE = "MARK_APPLICATION_MESSAGE";
    private DialogInterface.OnClickListener onPositiveClick;
    private DialogInterface.OnClickListener onNegativeClick;


    public static MarkApplicationDialog newInstance(final String message){
        MarkApplicationDialog ret = new MarkApplicationDialog();

        // When StringUtils.isNullOrEmpty(message) is true, no bundle is attached and the prompt
        // has no body text.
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(MESSAGE)) {
                message = getArguments().getString(MESSAGE);
            }
        }

        // Null positive or negative actions are passed to the builder as is, so those buttons then
        // only close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_rate_app)
                .setTitle(getString(R.string.drawer_application_mark))
                .setMessage(message)
                .setPositiveButton(getString(R.string.button_yes), onPositiveClick)
                .setNegativeButton(getString(R.string.button_no), onNegativeClick)
                .setNeutralButton(getString(R.string.button_later), new DialogInterface.OnClickListener() {
                    // Later increments the opening counter through SettingsManager before closing;
                    // it is the only button with a fixed side effect here.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SettingsManager.incrementOpeningCounterApplication();
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

}
