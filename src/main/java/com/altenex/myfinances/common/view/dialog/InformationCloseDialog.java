/*
 * Shows an information alert with an optional title, message and close action. newInstance always
 * attaches an arguments bundle, but adds the title and the message only when
 * StringUtils.isNullOrEmpty returns false for them. onCreateDialog reads them back, and
 * setPositiveAction takes effect only if called before the dialog is created.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.StringUtils;

public class InformationCloseDialog extends DialogFragment {

    public static final String InformationCloseDialogTag = "InformationCloseDialogTag";
    protected static String INFORMATION_MESSAGE = "INFORMATION_MESSAGE";
    protected static String INFORMATION_TITLE = "INFORMATION_TITLE";
    private DialogInterface.OnClickListener onPositiveClick;


    public static InformationCloseDialog newInstance(final String title, final String message){
        InformationCloseDialog ret = new InformationCloseDialog();

        // The bundle is created unconditionally, so getArguments() is non-null later even when
        // both values were skipped.
        Bundle bundle = new Bundle();
        if(!StringUtils.isNullOrEmpty(title)) {
            bundle.putString(INFORMATION_TITLE, title);
        }

        if(!StringUtils.isNullOrEmpty(message)) {
            bundle.putString(INFORMATION_MESSAGE, message);
        }

        ret.setArguments(bundle);

        return ret;
    }

    public void setPositiveAction(DialogInterface.OnClickListener onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String message = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(INFORMATION_TITLE)) {
                title = getArguments().getString(INFORMATION_TITLE);
            }

            if (getArguments().containsKey(INFORMATION_MESSAGE)) {
                message = getArguments().getString(INFORMATION_MESSAGE);
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
           .setTitle(title == null ? getString(R.string.common_information) : title)
           .setMessage(message);

        // A caller-supplied action replaces the plain dismiss; AlertDialog still closes the dialog
        // after either listener runs.
        if(onPositiveClick != null) {
            builder.setPositiveButton(getString(R.string.common_close), onPositiveClick);
        }else{
            builder.setPositiveButton(getString(R.string.common_close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }

        return builder.create();
    }

}
