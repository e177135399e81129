/*
 * Builds a list-picking alert from a title passed in the fragment arguments, plus an adapter,
 * click listener and close-button label set on the instance. newInstance stores the title, and the
 * setters fill fields. onCreateDialog reads both, so the setters must run before the dialog is
 * created. The list shows only when an adapter and a click listener are both set.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.StringUtils;

public class ChoiceListDialog extends DialogFragment {

    protected static final String TITLE = "ChoiceListDialogTitle";
    private String closeButtonText;
    private ListAdapter listAdapter;
    private DialogInterface.OnClickListener onListItemClick;

    /**
     * When StringUtils.isNullOrEmpty(title) returns true, no bundle is attached, getArguments()
     * stays null and the dialog shows no title.
     */
    public static ChoiceListDialog newInstance(final String title) {
        ChoiceListDialog ret = new ChoiceListDialog();

        if(!StringUtils.isNullOrEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putString(TITLE, title);
            ret.setArguments(bundle);
        }

        return ret;
    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public void setOnListItemClickAction(DialogInterface.OnClickListener onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    public void setCloseButtonText(final String closeButtonText) {
        this.closeButtonText = closeButtonText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;

        if(getArguments() != null) {
            if (getArguments().containsKey(TITLE)) {
                title = getArguments().getString(TITLE);
            }
        }

        // Defaults to the cancel string; any non-null closeButtonText, even an empty one, replaces
        // it.
        String btnText = getString(R.string.button_cancel);

        if(closeButtonText != null) {
            btnText = closeButtonText;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setNegativeButton(btnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // If the adapter or the listener is missing, the dialog shows only the title and the close
        // button.
        if(listAdapter != null && onListItemClick != null) {
            builder.setAdapter(listAdapter, onListItemClick);
        }

        return builder.create();
    }

}
