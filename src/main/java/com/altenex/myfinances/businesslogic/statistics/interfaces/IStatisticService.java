/*
 * Contract for fetching the statistic records that match the given search criteria.
 */
package com.altenex.myfinances.businesslogic.statistics.interfaces;

import java.util.ArrayList;

public interface IStatisticService {

    ArrayList<StatisticRecord> getStatistics(StatisticSearchCriteria searchCriteria);
}
