/*
 * Turns per-day income and expense totals from a query map into chart rows for an operation
 * balance report. Build picks the layout from the request period: weeks and months give one row
 * per day, labelled through PeriodNameFormatter, a year gives twelve month rows, and any other
 * period gives an empty list. Days missing from the map become zero rows in the daily layout and
 * add nothing in the yearly one.
 */
package com.altenex.myfinances.businesslogic.reports.services;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportDay;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OperationBalanceReportDataBuilder {

    /**
     * Created once per builder and used for every row label it produces.
     */
    private PeriodNameFormatter periodNameFormatter;

    public OperationBalanceReportDataBuilder(){
        this.periodNameFormatter = new PeriodNameFormatter();
    }

    public ArrayList<OperationBalanceReportData> Build(OperationBalanceReportRequest request, Map<Date, OperationBalanceReportDay> queryMap){

        if (request.getPeriod().isWeek() || request.getPeriod().isMonth()) {
            return buildDayByDay(request, queryMap);
        }
        else if (request.getPeriod().isYear()) {
            return buildMonthByMonth(request, queryMap);
        }

        return new ArrayList<>();
    }

    private ArrayList<OperationBalanceReportData> buildDayByDay(OperationBalanceReportRequest request, Map<Date, OperationBalanceReportDay> queryMap){

        ArrayList<OperationBalanceReportData> ret = new ArrayList<>();
        // Rows follow the order of this list; each day is looked up with Date.equals, so a map key
        // only matches when it is the very same instant as the period's day.
        List<Date> periodDays = request.getPeriod().getDateByDay();

        for (Date day : periodDays) {
            String name = periodNameFormatter.formatNameForDay(request.getPeriod(), day);
            OperationBalanceReportDay queryDay = queryMap.get(day);
            if(queryDay != null){
                ret.add(new OperationBalanceReportData(name, queryDay.getIncomes(), queryDay.getExpenses()));
            }
            else{
                // A day with no operations still gets a row, so the chart keeps one point per day
                // of the period.
                ret.add(new OperationBalanceReportData(name, Long.valueOf(0), Long.valueOf(0)));
            }
        }

        return ret;
    }

    private ArrayList<OperationBalanceReportData> buildMonthByMonth(OperationBalanceReportRequest request, Map<Date, OperationBalanceReportDay> queryMap){

        ArrayList<OperationBalanceReportData> ret = new ArrayList<>();

        // All twelve months start at zero, labelled 01 to 12, so months without data still appear
        // and per-day totals can be added into them.
        for (int i= 0;  i<12; i++) {
            ret.add(new OperationBalanceReportData(this.periodNameFormatter.formatNameForMonth(i+1), (long)0, (long)0));
        }

        List<Date> periodDays = request.getPeriod().getDateByDay();
        for (Date day : periodDays) {
            // The month value is used directly as an index into the twelve rows, so it must fall
            // in 0 to 11; for example 0 adds to the row labelled 01.
            int month = (new Period(day, PeriodType.Month)).getMonth();

            OperationBalanceReportDay queryDay = queryMap.get(day);
            if(queryDay != null){
                ret.get(month).addIncome(queryDay.getIncomes());
                ret.get(month).addExpense(queryDay.getExpenses());
            }
        }

        return ret;
    }

    private ArrayList<OperationBalanceReportData> replaceIfEmpty(ArrayList<OperationBalanceReportData> source){

        for (OperationBalanceReportData reportData : source) {
            if (!reportData.isEmpty()) {
                return source;
            }
        }

        return new ArrayList<>();
    }
}
