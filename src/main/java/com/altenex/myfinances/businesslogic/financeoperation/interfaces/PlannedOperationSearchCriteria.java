/*
 * Pairs the filter criteria with the current Period as the input to
 * IPlannedOperationService.getPlannedList. Both are fixed in the constructor and exposed only
 * through getters.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;

public class PlannedOperationSearchCriteria {
    private OperationSearchCriteria filterCriteria;
    private Period currentPeriod;

    public PlannedOperationSearchCriteria(OperationSearchCriteria filterCriteria, Period currentPeriod) {
        this.filterCriteria = filterCriteria;
        this.currentPeriod = currentPeriod;
    }

    public OperationSearchCriteria getFilterCriteria() {
        return filterCriteria;
    }

    public Period getCurrentPeriod() {
        return currentPeriod;
    }
}
