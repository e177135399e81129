/*
 * Shows a closable alert whose title and message are both passed to newInstance, carried in the
 * fragment arguments and read back in onCreateDialog.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.StringUtils;

public class EulaDialog extends DialogFragment {

    public static final String EulaDialogTag = "EulaDialogTag";
    protected static final String EULA_MESSAGE = "EULA_MESSAGE";
    protected static final String EULA_TITLE = "EULA_TITLE";


    public static EulaDialog newInstance(final String title, final String message){
        EulaDialog ret = new EulaDialog();

        // Only the message is checked. When StringUtils.isNullOrEmpty(message) is true, the title
        // is dropped too, because neither is stored and the dialog opens with no title or message.
        if(!StringUtils.isNullOrEmpty(message)) {
            Bundle bundle = new Bundle();
            bundle.putString(EULA_MESSAGE, message);
            // The title is stored even when it is null or empty; a null title then reads back as
            // null and setTitle leaves the title area empty.
            bundle.putString(EULA_TITLE, title);
            ret.setArguments(bundle);
        }

        return ret;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(EULA_MESSAGE)) {
                message = getArguments().getString(EULA_MESSAGE);
            }
        }

        String title = null;
        if(getArguments() != null) {
            if (getArguments().containsKey(EULA_TITLE)) {
                title = getArguments().getString(EULA_TITLE);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message);

        // The only button closes the dialog; nothing else is notified.
        builder.setPositiveButton(getString(R.string.common_close), (d, i) -> {
                    d.dismiss();
                });

        return builder.create();
    }

}
