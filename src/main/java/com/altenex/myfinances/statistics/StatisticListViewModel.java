/*
 * Fetches statistic records for a period from StatisticService and, as a side effect, keeps their
 * net total, incomes minus expenses. getSumPerPeriod returns the total from the latest
 * getStatisticData call, or an empty Amount before the first call.
 */
package com.altenex.myfinances.statistics;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.statistics.interfaces.IStatisticService;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticRecord;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticSearchCriteria;
import com.altenex.myfinances.businesslogic.statistics.services.StatisticService;

import java.util.ArrayList;

public class StatisticListViewModel {

    private Amount sumPerPeriod = new Amount();

    private IStatisticService statisticService;

    public StatisticListViewModel() {
        statisticService = new StatisticService();
    }

    public ArrayList<StatisticRecord> getStatisticData(Period period) {
        // The sum is reset on each call so totals do not build up across refreshes. For example,
        // records with income 100 and expense 40, then income 50 and expense 70, give 100 - 40 +
        // 50 - 70 = 40. An empty result leaves the fresh Amount.
        sumPerPeriod = new Amount();

        StatisticSearchCriteria filter = new StatisticSearchCriteria();
        filter.setPeriod(period);

        ArrayList<StatisticRecord> statistics = statisticService.getStatistics(filter);

        for (StatisticRecord statisticRecord : statistics) {
            sumPerPeriod.add(statisticRecord.getIncomeSum());
            sumPerPeriod.substract(statisticRecord.getExpenseSum());
        }

        return statistics;
    }

    public Amount getSumPerPeriod() {
        return sumPerPeriod;
    }
}
