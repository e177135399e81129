/*
 * Turns per-day income and expense data into a balance series that starts from the account balance
 * at the opening of the period. Build makes one entry per day for week and month periods, or one
 * per calendar month for year periods, and wraps the list together with that opening balance. Both
 * builders first place each day's difference into its entry. They then add the opening balance to
 * the first entry and carry each balance into the next, so every entry ends as a running total. A
 * day is found in the input map only if the period yields an equal Date key.
 */
package com.altenex.myfinances.businesslogic.reports.services;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportDay;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Account balance report data builder
 */
public class AccountBalanceReportDataBuilder {

    /**
     * Date formatter for name
     */
    private PeriodNameFormatter periodNameFormatter;

    /**
     * Constructor
     */
    public AccountBalanceReportDataBuilder()
    {
        // Shared by both builders to label entries.
        periodNameFormatter = new PeriodNameFormatter();
    }

    /**
     * Build report data holder
     * @param request
     * @param operationBalanceData
     * @param accountBalanceForPeriod
     * @return
     */
    public AccountBalanceReportDataHolder Build(AccountBalanceReportRequest request,
                                                           Map<Date, OperationBalanceReportDay> operationBalanceData,
                                                           Amount accountBalanceForPeriod) {

        // Any other period type returns null rather than a holder, so callers must handle null.
        if (request.getPeriod().isWeek() || request.getPeriod().isMonth())
        {
            return new AccountBalanceReportDataHolder(buildDayByDay(request, operationBalanceData, accountBalanceForPeriod), accountBalanceForPeriod);
        }
        else if (request.getPeriod().isYear())
        {
            return new AccountBalanceReportDataHolder(buildMonthByMonth(request, operationBalanceData, accountBalanceForPeriod), accountBalanceForPeriod);
        }
        else
        {
            // we don't need to process any other type of report
            return null;
        }
    }

    /**
     * Build data for year
     * @param request
     * @param operationBalanceData
     * @param accountBalanceForPeriod
     * @return
     */
    private ArrayList<AccountBalanceReportData> buildMonthByMonth(AccountBalanceReportRequest request,
                                                                  Map<Date, OperationBalanceReportDay> operationBalanceData,
                                                                  Amount accountBalanceForPeriod) {

        ArrayList<AccountBalanceReportData> reportData = new ArrayList<>();

        for (int i = 0; i <= 11; i++)
        {
            // Twelve zero entries, labelled for months 1 to 12, are created up front so months
            // without operations still appear.
            reportData.add(new AccountBalanceReportData(periodNameFormatter.formatNameForMonth(i + 1), 0L));
        }

        for(Date date : request.getPeriod().getDateByDay())
        {
            // The month is used directly as the list index, so getMonth must return 0 to 11. Each
            // day's difference is summed into its month's entry.
            Period period = new Period(date, PeriodType.Month);
            int month = period.getMonth();

            OperationBalanceReportDay day = operationBalanceData.get(date);

            if (day != null)
            {
                reportData.get(month).addBalance(day.getDifference());
            }
        }

        if (reportData.size() > 0)
        {
            // The opening balance goes into the first entry before the carry-forward loop, so it
            // flows into every later month.
            reportData.get(0).addBalance(accountBalanceForPeriod.getValue());
        }

        // Each entry adds the already cumulative balance of the entry before it. With an opening
        // balance of 100 and differences of 10, -5 and 0, the balances become 110, 105 and 105.
        for (int i = 1; i < reportData.size(); i++)
        {
            reportData.get(i).addBalance(reportData.get(i - 1).getBalance().getValue());
        }

        return reportData;
    }

    /**
     * Build data for week / month
     * @param request
     * @param operationBalanceData
     * @param accountBalanceForPeriod
     * @return
     */
    private ArrayList<AccountBalanceReportData> buildDayByDay(AccountBalanceReportRequest request,
                                                              Map<Date, OperationBalanceReportDay> operationBalanceData,
                                                              Amount accountBalanceForPeriod) {

        ArrayList<AccountBalanceReportData> reportData = new ArrayList<>();

        for (Date date : request.getPeriod().getDateByDay())
        {
            // A day without operations still gets an entry with 0, so the series has one point for
            // each day of the period.
            String dateName = periodNameFormatter.formatNameForDay(request.getPeriod(), date);

            OperationBalanceReportDay day = operationBalanceData.get(date);

            if (day != null)
            {
               reportData.add(new AccountBalanceReportData(dateName, day.getDifference()));
            }
            else
            {
                reportData.add(new AccountBalanceReportData(dateName, 0L));
            }
        }

        if (reportData.size() > 0)
        {
            // As with months, the opening balance seeds the first day, and the loop below turns
            // the per-day differences into running balances.
            reportData.get(0).addBalance(accountBalanceForPeriod.getValue());
        }

        for (int i = 1; i < reportData.size(); i++)
        {
            reportData.get(i).addBalance(reportData.get(i - 1).getBalance().getValue());
        }

        return reportData;
    }

    /**
     * Replace result with empty list if it's empty
     * @param data
     * @return
     */
    private ArrayList<AccountBalanceReportData> replaceIfEmpty(ArrayList<AccountBalanceReportData> data)
    {
        for (AccountBalanceReportData dataValue : data)
        {
            if (!dataValue.isEmpty())
            {
                return data;
            }
        }

        return new ArrayList<>();
    }
}
