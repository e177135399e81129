/*
 * Connects HistoryListView to its inflated layout: each view is looked up by id in the source,
 * stored in the target's field, and the clickable ones get listeners that call the target's
 * period, category and filter handlers. The clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners after the target's fields are cleared. One instance
 * serves one inflated layout, and unbind may run only once.
 */
package com.altenex.myfinances.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class HistoryListView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private HistoryListView target;

    /**
     * These five fields keep the clickable views so unbind can remove their listeners.
     */
    private View view7f0a0284;
    private View view7f0a0281;
    private View view7f0a0101;
    private View view7f0a00ff;
    private View view7f0a0219;

    public HistoryListView_ViewBinding(final HistoryListView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent from the layout,
        // so every view here must exist in it.
        view = Utils.findRequiredView(source, R.id.periodStartDateValue, "field 'periodStartDateValue' and method 'changePeriodStartDate'");
        target.periodStartDateValue = Utils.castView(view, R.id.periodStartDateValue, "field 'periodStartDateValue'", TextView.class);
        view7f0a0284 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not open the
        // date picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePeriodStartDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.periodEndDateValue, "field 'periodEndDateValue' and method 'changePeriodEndDate'");
        target.periodEndDateValue = Utils.castView(view, R.id.periodEndDateValue, "field 'periodEndDateValue'", TextView.class);
        view7f0a0281 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePeriodEndDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.categoriesValue, "field 'categoriesValue' and method 'changeCategory'");
        target.categoriesValue = Utils.castView(view, R.id.categoriesValue, "field 'categoriesValue'", TextView.class);
        view7f0a0101 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeCategory();
            }
        });
        view = Utils.findRequiredView(source, R.id.categoriesClear, "field 'categoriesClear' and method 'clearCategoryFilter'");
        // Kept as a plain View because the clear control is only clicked, never read as text.
        target.categoriesClear = view;
        view7f0a00ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearCategoryFilter();
            }
        });
        view = Utils.findRequiredView(source, R.id.moreFilters, "field 'moreFilters' and method 'startFilter'");
        target.moreFilters = Utils.castView(view, R.id.moreFilters, "field 'moreFilters'", TextView.class);
        view7f0a0219 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startFilter();
            }
        });
        // These three display-only views get no listener, so they need no field here for unbind.
        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
        target.income = Utils.findRequiredViewAsType(source, R.id.income, "field 'income'", TextView.class);
        target.expense = Utils.findRequiredViewAsType(source, R.id.expense, "field 'expense'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryListView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The target's fields are nulled so the fragment drops its references to the old layout.
        target.periodStartDateValue = null;
        target.periodEndDateValue = null;
        target.categoriesValue = null;
        target.categoriesClear = null;
        target.moreFilters = null;
        target.total = null;
        target.income = null;
        target.expense = null;

        // Removing each listener breaks the view-to-target link so the views no longer hold the
        // fragment.
        view7f0a0284.setOnClickListener(null);
        view7f0a0284 = null;
        view7f0a0281.setOnClickListener(null);
        view7f0a0281 = null;
        view7f0a0101.setOnClickListener(null);
        view7f0a0101 = null;
        view7f0a00ff.setOnClickListener(null);
        view7f0a00ff = null;
        view7f0a0219.setOnClickListener(null);
        view7f0a0219 = null;
    }
}
