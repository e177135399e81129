/*
 * Binds the two TextView fields of BalanceBottomSheet by looking up their ids, and clears them
 * again in unbind. unbind may run only once per instance, since it drops its target reference.
 */
package com.altenex.myfinances.common.view.controls.balancebottomsheet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class BalanceBottomSheet_ViewBinding implements Unbinder {
    private BalanceBottomSheet target;

    /**
     * With one argument the view serves as its own lookup root, matching ButterKnife.bind(this,
     * this) in BalanceBottomSheet.
     */
    public BalanceBottomSheet_ViewBinding(BalanceBottomSheet target) {
        this(target, target);
    }

    public BalanceBottomSheet_ViewBinding(BalanceBottomSheet target, View source) {
        this.target = target;

        target.balanceCurrent = Utils.findRequiredViewAsType(source, R.id.balanceCurrent, "field 'balanceCurrent'", TextView.class);
        target.balancePlanned = Utils.findRequiredViewAsType(source, R.id.balancePlanned, "field 'balancePlanned'", TextView.class);
    }

    @Override
    public void unbind() {
        BalanceBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.balanceCurrent = null;
        target.balancePlanned = null;
    }
}
