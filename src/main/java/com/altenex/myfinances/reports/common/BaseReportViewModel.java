/*
 * Thin wrapper over PeriodService that gives the earliest and latest period for a period type.
 * BaseReportView uses them as the period selector's lower and upper bounds.
 */
package com.altenex.myfinances.reports.common;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.common.period.interfaces.IPeriodService;
import com.altenex.myfinances.businesslogic.common.period.services.PeriodService;

public class BaseReportViewModel {
    /**
     * Set to a new PeriodService in the constructor.
     */
    private IPeriodService periodService;

    public BaseReportViewModel() {
        periodService = new PeriodService();
    }

    public Period getFirstPeriod(PeriodType periodType) {
        return periodService.getFirstPeriod(periodType);
    }

    public Period getLastPeriod(PeriodType periodType) {
        return periodService.getLastPeriod(periodType);
    }
}
