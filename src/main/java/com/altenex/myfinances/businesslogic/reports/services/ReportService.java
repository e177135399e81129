/*
 * Serves each report by running database queries through the shared adapter and handing the raw
 * results to the matching builder, which shapes them into report rows. The operation balance and
 * account balance reports run the same per-day query for the request period, and the account
 * report also needs the balance carried in from before that period. Category reports combine query
 * output with the request or category list, while the tag summary passes the query list straight
 * to its builder.
 */
package com.altenex.myfinances.businesslogic.reports.services;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountBalanceOperationCriteria;
import com.altenex.myfinances.businesslogic.account.query.AccountBalanceFromOperationQuery;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.query.CategoryParentQuery;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeAggregatedReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.IReportService;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportDay;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.businesslogic.reports.query.CategoryInTimeReportQuery;
import com.altenex.myfinances.businesslogic.reports.query.CategoryInTimeReportQueryData;
import com.altenex.myfinances.businesslogic.reports.query.CategorySummaryReportQuery;
import com.altenex.myfinances.businesslogic.reports.query.CategorySummaryReportQueryData;
import com.altenex.myfinances.businesslogic.reports.query.OperationBalanceReportQuery;
import com.altenex.myfinances.businesslogic.reports.query.TagSummaryReportQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ReportService implements IReportService {

    /**
     * Taken from the adapter singleton when the service is built and reused by every query this
     * service runs.
     */
    private DatabaseAdapter dbAdapter;

    public ReportService() {
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public ArrayList<OperationBalanceReportData> getOperationBalanceReport(OperationBalanceReportRequest request) {

        // Income and expense totals keyed by day; days with no operations are not filled in here
        // but by the builder.
        Map<Date, OperationBalanceReportDay> queryMap = new OperationBalanceReportQuery(request.getPeriod()).Execute(this.dbAdapter);

        OperationBalanceReportDataBuilder builder = new OperationBalanceReportDataBuilder();
        return builder.Build(request, queryMap);
    }

    @Override
    public AccountBalanceReportDataHolder getAccountBalanceReport(AccountBalanceReportRequest request) {

        // The starting balance comes from operations dated up to the end of the previous period,
        // so only the upper date bound is set on the criteria.
        Period prevPeriod = request.getPeriod().GetPrevPeriod();
        AccountBalanceOperationCriteria criteria = new AccountBalanceOperationCriteria();
        criteria.setDateTo(prevPeriod.getEnd());
        Amount accountBalanceAtPeriodStart = new AccountBalanceFromOperationQuery(criteria).Execute(this.dbAdapter);

        // The same per-day query the operation balance report uses; its result and the starting
        // balance go to the builder together.
        Map<Date, OperationBalanceReportDay> queryMap = new OperationBalanceReportQuery(request.getPeriod()).Execute(this.dbAdapter);

        AccountBalanceReportDataBuilder builder = new AccountBalanceReportDataBuilder();
        return builder.Build(request, queryMap, accountBalanceAtPeriodStart);
    }

    @Override
    public ArrayList<CategorySummaryReportData> getCategorySummaryReport(CategorySummaryReportRequest request) {

        // Parent categories are loaded in a separate query and given to the builder alongside the
        // summary map keyed by Long.
        ArrayList<Category> categories = new CategoryParentQuery().Execute(this.dbAdapter);

        Map<Long, CategorySummaryReportQueryData> queryResult = new CategorySummaryReportQuery(request).Execute(this.dbAdapter);

        CategorySummaryReportDataBuilder builder = new CategorySummaryReportDataBuilder();
        return builder.Build(queryResult, categories);
    }

    @Override
    public ArrayList<CategoryInTimeAggregatedReportData> getCategoryInTimeReport(CategoryInTimeReportRequest request) {

        // Each date maps to a list of query rows, so one date can carry several rows.
        Map<Date, ArrayList<CategoryInTimeReportQueryData>> queryMap = new CategoryInTimeReportQuery(request).Execute(this.dbAdapter);

        CategoryInTimeReportDataBuilder builder = new CategoryInTimeReportDataBuilder();
        return builder.Build(request, queryMap);
    }

    @Override
    public ArrayList<TagSummaryReportData> getTagSummaryReport(TagSummaryReportRequest request) {

        // The query result is cast to ArrayList, so Execute must return that type at run time or
        // this line throws ClassCastException.
        ArrayList<TagSummaryReportData> queryResult = (ArrayList<TagSummaryReportData>)new TagSummaryReportQuery(request).Execute(this.dbAdapter);

        TagSummaryReportDataBuilder builder = new TagSummaryReportDataBuilder();
        return builder.Build(queryResult);
    }
}
