/*
 * Turns report-service results into chart input. `getOperationBalanceReportData` wraps a period in
 * a request and asks a `ReportService` for per-section rows. `getChartData` converts those rows
 * into two line series, incomes and expenses, that share x indices and section labels, and it
 * recomputes `sumPerPeriod` as the net total. `getSumPerPeriod` therefore reflects only the list
 * most recently passed to `getChartData`.
 */
package com.altenex.myfinances.reports.operations;

import android.content.res.Resources;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.reports.interfaces.IReportService;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.services.ReportService;

import java.util.ArrayList;

public class OperationBalanceReportPerPeriodViewModel {

    private IReportService reportService = new ReportService();
    private Amount sumPerPeriod = new Amount();

    public OperationBalanceReportPerPeriodViewModel(){

    }

    public ArrayList<OperationBalanceReportData> getOperationBalanceReportData(Period period) {
        OperationBalanceReportRequest request=new OperationBalanceReportRequest(period);
        return reportService.getOperationBalanceReport(request);
    }

    public LineData getChartData(ArrayList<OperationBalanceReportData> operationBalanceReportData, Resources resources) {
        // This is reset on each call so that repeated refreshes do not add onto earlier totals.
        sumPerPeriod = new Amount();
        ArrayList<Entry> incomesEntries = new ArrayList<>();
        ArrayList<Entry> expensesEntries = new ArrayList<>();
        ArrayList<String> groupSections = new ArrayList<>();

        for (int i = 0; i < operationBalanceReportData.size(); i++) {
            OperationBalanceReportData balanceReportData = operationBalanceReportData.get(i);
            // Position i is the x index for both series and matches label i in `groupSections`, so
            // row 2 plots at x=2 under its own name.
            incomesEntries.add(new Entry(balanceReportData.getIncomes().floatValue(), i));
            expensesEntries.add(new Entry(balanceReportData.getExpenses().floatValue(), i));
            // The net is built as incomes minus expenses, row by row. For example, rows (100, 40)
            // and (50, 30) give 100-40+50-30 = 80.
            sumPerPeriod.add(balanceReportData.getIncomes());
            sumPerPeriod.substract(balanceReportData.getExpenses());
            groupSections.add(balanceReportData.getName());
        }

        // The line and its circles share the income color, and per-point value labels are hidden;
        // the expense set below mirrors this with the expense color.
        LineDataSet incomesDataSet = new LineDataSet(incomesEntries, resources.getString(R.string.chart_incomes_name));
        incomesDataSet.setLineWidth(2f);
        incomesDataSet.setColor(resources.getColor(R.color.base_theme_amount_income));
        incomesDataSet.setDrawValues(false);
        incomesDataSet.setCircleColor(resources.getColor(R.color.base_theme_amount_income));

        LineDataSet expensesDataSet = new LineDataSet(expensesEntries, resources.getString(R.string.chart_expenses_name));
        expensesDataSet.setLineWidth(2f);
        expensesDataSet.setColor(resources.getColor(R.color.base_theme_amount_expense));
        expensesDataSet.setDrawValues(false);
        expensesDataSet.setCircleColor(resources.getColor(R.color.base_theme_amount_expense));

        ArrayList<LineDataSet> lineDataSet = new ArrayList<>();
        lineDataSet.add(incomesDataSet);
        lineDataSet.add(expensesDataSet);
        // An empty input list yields chart data with no labels and two empty series.
        return new LineData(groupSections, lineDataSet);
    }

    public Amount getSumPerPeriod() {
        return sumPerPeriod;
    }
}
