/*
 * Shows a blocking, indeterminate please-wait spinner as a BaseDialogFragment.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.dialogfragment.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog ret = new ProgressDialog(getContext());
        // Not cancelable, so the back key cannot close it; the code that shows it has to dismiss
        // it.
        ret.setCancelable(false);
        ret.setIndeterminate(true);
        ret.setMessage(getString(R.string.common_please_wait));
        return ret;
    }

    /**
     * The base-class hooks for title, subtitle and tag all return null here.
     */
    @Override
    public String getFragmentSubtitle(Context context) {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return null;
    }

}
