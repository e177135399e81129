/*
 * Asks a PeriodService for the first and last Period of a PeriodType, which HomeFragment uses as
 * the period selector's allowed range.
 */
package com.altenex.myfinances.home;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.common.period.interfaces.IPeriodService;
import com.altenex.myfinances.businesslogic.common.period.services.PeriodService;

public class HomeFragmentViewModel {

    /**
     * Created once per view model and used for both range queries.
     */
    private IPeriodService periodService;

    public HomeFragmentViewModel(){

        periodService = new PeriodService();
    }

    public Period getFirstPeriod(PeriodType periodType){

        return periodService.getFirstPeriod(periodType);
    }

    public Period getLastPeriod(PeriodType periodType){

        return periodService.getLastPeriod(periodType);
    }
}
