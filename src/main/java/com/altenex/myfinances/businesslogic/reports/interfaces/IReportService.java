/*
 * Entry points of the report layer. Each method takes its own request type and returns that
 * report's rows. The account balance report returns a holder that also carries a previous balance.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import java.util.ArrayList;

public interface IReportService {
    ArrayList<CategoryInTimeAggregatedReportData> getCategoryInTimeReport(CategoryInTimeReportRequest request);
    ArrayList<CategorySummaryReportData> getCategorySummaryReport(CategorySummaryReportRequest request);
    ArrayList<OperationBalanceReportData> getOperationBalanceReport(OperationBalanceReportRequest request);
    AccountBalanceReportDataHolder getAccountBalanceReport(AccountBalanceReportRequest request);
    ArrayList<TagSummaryReportData> getTagSummaryReport(TagSummaryReportRequest request);
}
