/*
 * Bounds the range of periods for recorded operations. The range runs from the period of the
 * earliest nonzero operation dated up to today to the period holding the later of today and the
 * latest such operation. ExtremeDayQuery on the shared DatabaseAdapter supplies both ends.
 */
package com.altenex.myfinances.businesslogic.common.period.services;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.common.period.interfaces.IPeriodService;
import com.altenex.myfinances.businesslogic.common.period.query.ExtremeDayQuery;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.Date;

public class PeriodService implements IPeriodService {

    private DatabaseAdapter dbAdapter;

    public PeriodService()
    {
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public Period getFirstPeriod(PeriodType periodType) {
        ExtremeDayQuery firstPeriodQuery = new ExtremeDayQuery(ExtremeDayQuery.ExtremeType.MINIMUM);
        // When no matching operation exists, the query yields the current time, so the first
        // period is the current one.
        return new Period(firstPeriodQuery.Execute(this.dbAdapter), periodType);
    }

    @Override
    public Period getLastPeriod(PeriodType periodType) {
        ExtremeDayQuery lastPeriodQuery = new ExtremeDayQuery(ExtremeDayQuery.ExtremeType.MAXIMUM);
        Date maxDate = lastPeriodQuery.Execute(this.dbAdapter);
        // Taking the max keeps the current period reachable even when every operation is older
        // than today.
        return new Period(DateUtils.max(DateUtils.currentDate(), maxDate), periodType);    }
}
