/*
 * Base for the per-period pages of a tabbed report. It holds the period a page shows and whether
 * the page sits inside a card. BaseReportView sets the period through setPeriod and finds the
 * selected page by comparing period types.
 */
package com.altenex.myfinances.reports.common;

import androidx.appcompat.app.ActionBar;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.IFragmentWithCustomActionBar;

public abstract class BasePerPeriodReportView<TRequest, TResult>
        extends BaseFragment<TRequest, TResult>
        implements IFragmentWithCustomActionBar {

    /**
     * Argument bundle keys.
     */
    protected static final String IS_IN_CARD = "isInCard";
    protected static final String TAB_POSITION = "tabPosition";

    protected boolean isInCard;
    protected int tabPosition;

    /**
     * Stays null until set; BaseReportView skips a page with a null period when searching for the
     * selected tab.
     */
    protected Period period;

    public void setPeriod(Period period) {
        this.period = period;
    }

    public Period getPeriod() {
        return period;
    }

    @Override
    public boolean setupActionBar(ActionBar actionBar) {
        // The result is isInCard alone; the action bar is not changed here.
        return isInCard;
    }

    /**
     * Reads only IS_IN_CARD; if there are no arguments or the key is missing, isInCard keeps its
     * prior value, false by default.
     */
    protected void initFromArguments() {
        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey(IS_IN_CARD)) {
            isInCard = getArguments().getBoolean(IS_IN_CARD, false);
        }
    }
}
