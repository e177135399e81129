/*
 * Contract for the earliest and latest period of a given type that a data source covers.
 */
package com.altenex.myfinances.businesslogic.common.period.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;

public interface IPeriodService {
    Period getFirstPeriod(PeriodType periodType);

    Period getLastPeriod(PeriodType periodType);
}
