/*
 * Fetches the account balance report for a period from the report service and turns its rows into
 * line chart data. The view calls getAccountBalanceReportData first, then passes the holder's row
 * list into getChartData.
 */
package com.altenex.myfinances.reports.accounts;

import android.content.res.Resources;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.IReportService;
import com.altenex.myfinances.businesslogic.reports.services.ReportService;

import java.util.ArrayList;

public class AccountBalanceReportPerPeriodViewModel {
    private IReportService reportService;

    public AccountBalanceReportPerPeriodViewModel() {
        reportService = new ReportService();
    }

    public AccountBalanceReportDataHolder getAccountBalanceReportData(Period period) {
        AccountBalanceReportRequest request = new AccountBalanceReportRequest(period);
        AccountBalanceReportDataHolder result = reportService.getAccountBalanceReport(request);
        return result;
    }

    /**
     * Each row becomes one point whose x index is its list position and whose x label is its name;
     * e.g. rows (A, 100) and (B, 250) give entries (100, 0) and (250, 1) with labels A and B.
     * Balances are narrowed to float for the chart, and an empty list yields one data set with no
     * entries.
     */
    public LineData getChartData(ArrayList<AccountBalanceReportData> data, Resources resources) {
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i=0; i< data.size(); i++) {
            AccountBalanceReportData d = data.get(i);
            yValues.add(new Entry(d.getBalance().floatValue(), i));
            xValues.add(d.getName());
        }

        // A single series titled with the common balance string, drawn with a 2.0 line width,
        // indigo line and circles, and no value labels on the points.
        LineDataSet lineDataSet = new LineDataSet(yValues, resources.getString(R.string.common_balance));
        lineDataSet.setLineWidth(2.0f);
        lineDataSet.setColor(resources.getColor(R.color.indigo500));
        lineDataSet.setDrawValues(false);
        lineDataSet.setCircleColor(resources.getColor(R.color.indigo500));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(lineDataSet);

        LineData chardData = new LineData(xValues, dataSets);
        return chardData;
    }
}
