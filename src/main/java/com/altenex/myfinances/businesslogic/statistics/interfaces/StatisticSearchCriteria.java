/*
 * Carries the one Period the statistics are computed for; it stays null until setPeriod is called.
 */
package com.altenex.myfinances.businesslogic.statistics.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;

/**
 * The period whose months the statistics cover.
 */
public class StatisticSearchCriteria {

    private Period period;

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
