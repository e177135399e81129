/*
 * Serves statistic requests by running a fresh StatisticQuery for each call against the database
 * adapter that is obtained once, when the service is created.
 */
package com.altenex.myfinances.businesslogic.statistics.services;

import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.statistics.interfaces.IStatisticService;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticRecord;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticSearchCriteria;
import com.altenex.myfinances.businesslogic.statistics.query.StatisticQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class StatisticService extends BaseService implements IStatisticService {

    private DatabaseAdapter dbAdapter;

    public StatisticService() {
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    /**
     * Returns whatever Execute yields for these criteria. Nothing is cached, so each call builds
     * and executes a new query.
     */
    @Override
    public ArrayList<StatisticRecord> getStatistics(StatisticSearchCriteria searchCriteria) {

        ArrayList<StatisticRecord> result = null;

        StatisticQuery statisticQuery = new StatisticQuery(searchCriteria);
        result = statisticQuery.Execute(this.dbAdapter);

        return result;
    }
}
