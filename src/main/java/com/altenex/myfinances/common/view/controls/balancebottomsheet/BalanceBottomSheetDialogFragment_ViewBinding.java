/*
 * Binds and releases the four TextView fields of BalanceBottomSheetDialogFragment. The constructor
 * looks up each id in the given source view and assigns it, and unbind sets the fields back to
 * null. A second unbind throws, because the first one clears the target reference.
 */
package com.altenex.myfinances.common.view.controls.balancebottomsheet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class BalanceBottomSheetDialogFragment_ViewBinding implements Unbinder {
    private BalanceBottomSheetDialogFragment target;

    public BalanceBottomSheetDialogFragment_ViewBinding(BalanceBottomSheetDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or is not a TextView.
        target.balanceCurrent = Utils.findRequiredViewAsType(source, R.id.balanceCurrent, "field 'balanceCurrent'", TextView.class);
        target.balancePlanned = Utils.findRequiredViewAsType(source, R.id.balancePlanned, "field 'balancePlanned'", TextView.class);
        target.balanceAvailable = Utils.findRequiredViewAsType(source, R.id.balanceAvailable, "field 'balanceAvailable'", TextView.class);
        target.dateToTxtView = Utils.findRequiredViewAsType(source, R.id.dateTo, "field 'dateToTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        BalanceBottomSheetDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.balanceCurrent = null;
        target.balancePlanned = null;
        target.balanceAvailable = null;
        target.dateToTxtView = null;
    }
}
