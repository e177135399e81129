/*
 * Base for the tab views shown inside HomeFragment; it keeps the selected Period in step with the
 * period selector in the home action bar. The period starts from the subclass's getPeriodType, is
 * restored from saved state on init and on restore, and is saved under CURRENT_PERIOD_KEY. Setup
 * registers the view as the parent's current child, and each resume binds the shared selector to
 * this view, so a period change refreshes whichever tab resumed last. The subtitle shows the total
 * balance.
 */
package com.altenex.myfinances.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.IFragmentWithCustomActionBar;
import com.altenex.myfinances.common.periodselector.MaterialPeriodSelector;

public abstract class BaseHomeView<TRequest, TResult> extends BaseFragment<TRequest, TResult> implements IFragmentWithCustomActionBar {

    /**
     * Supplies the total balance for the subtitle.
     */
    private BaseTabPagerViewModel baseViewModel = new BaseTabPagerViewModel();
    private static final String CURRENT_PERIOD_KEY = "CURRENT_PERIOD_KEY";

    protected IBaseTabPagerDataChanged baseTabPagerDataChangedListener;

    /**
     * This initializer calls the abstract getPeriodType while the object is being built, before
     * subclass fields are set, so implementations must not read their own instance fields.
     */
    protected Period period = new Period(getPeriodType());

    @Override
    public void initializeControls(View currentFragment, Bundle savedInstanceState) {

        super.initializeControls(currentFragment, savedInstanceState);

        // A saved period replaces the default before the view registers with its parent.
        initFromArgs(savedInstanceState);
        registerInParent();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        initFromArgs(savedInstanceState);
    }

    private void initFromArgs(Bundle savedInstanceState) {

        // The bundle is null on first creation, and without the key the default period is kept.
        if(savedInstanceState != null && savedInstanceState.containsKey(CURRENT_PERIOD_KEY)){

            period = (Period)savedInstanceState.getSerializable(CURRENT_PERIOD_KEY);
        }
    }

    protected abstract PeriodType getPeriodType();

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The period is stored before calling super so it is part of the saved state.
        outState.putSerializable(CURRENT_PERIOD_KEY, period);

        super.onSaveInstanceState(outState);
    }

    private void initAndSyncPeriodSelector() {

        // Needs to be hosted as a child of HomeFragment whose action bar already holds the
        // selector.
        MaterialPeriodSelector periodSelector = getHomeFragment().getPeriodSelector();
        periodSelector.initPeriod(period);
        // This replaces the selector's listener, so only the most recently resumed tab gets period
        // changes.
        periodSelector.setPeriodChangeListener(newPeriod -> {

            period = newPeriod;
            refresh();
        });

        // Recomputes the first and last periods the selector allows.
        getHomeFragment().refreshPeriodSelectorRange();
    }

    @Override
    public void onResume() {
        super.onResume();

        initAndSyncPeriodSelector();
    }

    private void registerInParent() {

        // HomeFragment forwards its refresh calls to the view registered here.
        getHomeFragment().setCurrentChildView(this);
    }

    @Override
    public boolean setupActionBar(ActionBar homeToolbar) {

        return true;
    }

    @Override
    public String getFragmentSubtitle(Context context) {

        // The subtitle is the balance over all accounts and does not depend on the selected
        // period.
        return baseViewModel.getTotalBalance().getFormattedAmount();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public Period getPeriod() {
        return period;
    }

    protected HomeFragment getHomeFragment() {
        // Casts the parent to HomeFragment, or returns null when the fragment has no parent.
        return getParentFragment() != null ? (HomeFragment) getParentFragment() : null;
    }
}
