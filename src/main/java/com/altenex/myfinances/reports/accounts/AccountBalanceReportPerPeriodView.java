/*
 * Shows one period's account balance history as a line chart, inside a tab or a card. newInstance
 * packs the period, card flag and tab position into the fragment arguments, and initializeControls
 * reads them back, builds the chart formatter and calls refresh. refresh asks the view model for
 * the period's report, plots its rows, formats and redraws the chart, then hands the same data
 * holder and tab position to the optional listener so a parent can update its header.
 */
package com.altenex.myfinances.reports.accounts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;
import com.altenex.myfinances.reports.LineChartFormatter;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;

public class AccountBalanceReportPerPeriodView extends BasePerPeriodReportView {
    private AccountBalanceReportPerPeriodViewModel viewModel = new AccountBalanceReportPerPeriodViewModel();
    /**
     * Held only in this field, not in the arguments bundle; may be null, in which case refresh
     * notifies nobody.
     */
    private IAccountBalanceDataChanged reportDataChangedListener;

    @BindView(R.id.chart)
    LineChart chart;

    private static final String CURRENT_PERIOD = "currentPeriod";
    private LineChartFormatter lineChartFormatter;

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);
        // Arguments are read first so that period and tabPosition are set before the refresh at
        // the end of this method.
        initFromArguments();
        // Must be created before refresh, because refresh calls format on it whenever a period and
        // chart are present.
        lineChartFormatter = new LineChartFormatter(chart, getResources());
        refresh();
    }

    protected void initFromArguments() {
        super.initFromArguments();
        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey(CURRENT_PERIOD)) {
            this.period = (Period) getArguments().getSerializable(CURRENT_PERIOD);
        }

        if (getArguments().containsKey("tabPosition")) {
            this.tabPosition = getArguments().getInt("tabPosition");
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Nothing is drawn until a period has been supplied and the chart view exists, so a
        // missing period argument leaves the chart empty.
        if (period == null || chart == null) {
            return;
        }

        AccountBalanceReportDataHolder holder = viewModel.getAccountBalanceReportData(period);
        chart.setData(viewModel.getChartData(holder.getAccountBalanceReportDataList(), getResources()));
        lineChartFormatter.format(isInCard);
        chart.invalidate();

        // The tab position passed along lets the host tell which tab produced this data.
        if (this.reportDataChangedListener != null)
            this.reportDataChangedListener.onReportDataChanged(holder, tabPosition);
    }

    public void setReportDataChangedListener(IAccountBalanceDataChanged reportDataChangedListener) {
        this.reportDataChangedListener = reportDataChangedListener;
    }

    public static AccountBalanceReportPerPeriodView newInstance(Period period, boolean isInCard) {
        // Tab position -1 and no listener, for use where no parent tracks tabs.
        return newInstance(period, isInCard, null, -1);
    }

    public static AccountBalanceReportPerPeriodView newInstance(Period period, boolean isInCard, IAccountBalanceDataChanged reportDataChangedListener, int tabPosition) {
        AccountBalanceReportPerPeriodView instance = new AccountBalanceReportPerPeriodView();
        Bundle args = new Bundle();
        // A null period leaves the key out, so initFromArguments keeps period unset and refresh
        // draws nothing.
        if (period != null) {
            args.putSerializable(CURRENT_PERIOD, period);
        }
        args.putBoolean("isInCard", isInCard);
        args.putInt("tabPosition", tabPosition);
        instance.setArguments(args);
        instance.setReportDataChangedListener(reportDataChangedListener);
        return instance;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return "";
    }

    @Override
    public String getFragmentTag() {
        return "9761E69F-054A-42F0-8393-AB322471EE48";
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_account_balance_per_period;
    }
}
