/*
 * Bounds the range of periods for planned operations. The range starts at the period holding the
 * date DateUtils.getNextDate returns. It ends at the planning horizon or at the last planned date.
 * getLastPeriod runs up to three queries on the shared DatabaseAdapter, and it checks for
 * open-ended repeats first because one of them is enough to make the horizon the end.
 */
package com.altenex.myfinances.businesslogic.common.period.services;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.common.period.interfaces.IPeriodService;
import com.altenex.myfinances.businesslogic.common.period.query.PlannedExistsWithoutEndDateQuery;
import com.altenex.myfinances.businesslogic.common.period.query.PlannedOperationEndDateQuery;
import com.altenex.myfinances.businesslogic.common.period.query.PlannedRepeatedPeriodEndDateQuery;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.Date;

public class PeriodRepeatedService implements IPeriodService {

    private DatabaseAdapter dbAdapter;

    public PeriodRepeatedService()
    {
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public Period getFirstPeriod(PeriodType periodType) {
        return new Period(DateUtils.getNextDate(), periodType);
    }

    @Override
    public Period getLastPeriod(PeriodType periodType) {
        Date systemDate;
        // Both later queries are capped at the horizon, so once an open-ended repeat exists the
        // horizon is the furthest end possible and those queries are skipped.
        if (new PlannedExistsWithoutEndDateQuery().Execute(this.dbAdapter))
        {
            systemDate = DateUtils.getDateForMonths(SettingsManager.getPlannedOperationsFutureMonths());
            return new Period(systemDate, periodType);
        }

        Date max1 = new PlannedRepeatedPeriodEndDateQuery().Execute(this.dbAdapter);
        Date max2 = new PlannedOperationEndDateQuery().Execute(this.dbAdapter);

        // Either query may return null; if no date results, the period around today is used
        // instead.
        systemDate = DateUtils.max(max1, max2);
        if (systemDate == null)
        {
            systemDate = DateUtils.currentDate();
        }

        return new Period(systemDate, periodType);
    }
}
