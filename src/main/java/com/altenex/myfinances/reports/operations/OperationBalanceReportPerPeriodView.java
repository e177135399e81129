/*
 * Fragment that draws one period's income and expense line chart and reports the loaded rows to an
 * optional listener. `newInstance` puts the period, the card flag and the tab position into the
 * argument bundle, and sets the listener directly on the instance. `initializeControls` first
 * restores the period and tab position from those arguments, then wraps the bound chart in a
 * `LineChartFormatter`, then calls `refresh`. `refresh` asks the view model for the rows, builds
 * chart data from them, formats and redraws the chart, then passes the same rows and the tab
 * position to the listener.
 */
package com.altenex.myfinances.reports.operations;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;
import com.altenex.myfinances.reports.LineChartFormatter;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

public class OperationBalanceReportPerPeriodView extends BasePerPeriodReportView {

    private static final String CURRENT_PERIOD = "currentPeriod";


    public static OperationBalanceReportPerPeriodView newInstance(Period period, boolean isInCard) {
        // With a null listener and tab position -1, a `refresh` of this instance notifies nobody.
        return newInstance(period, isInCard,null,-1);
    }


    public static OperationBalanceReportPerPeriodView newInstance(Period period, boolean isInCard,IReportDataChanged<OperationBalanceReportData> reportDataChangedListener,int tabPosition) {
        OperationBalanceReportPerPeriodView fragment = new OperationBalanceReportPerPeriodView();

        Bundle args = new Bundle();

        // A null period is left out of the bundle, so `initFromArguments` does not set it and
        // `refresh` returns early.
        if (period != null)
            args.putSerializable(CURRENT_PERIOD, period);

        // This class never reads "isInCard" back itself, although `refresh` passes an `isInCard`
        // value to the formatter.
        args.putBoolean("isInCard", isInCard);
        args.putInt("tabPosition",tabPosition);
        fragment.setArguments(args);
        // The listener lives only in the field and is not stored in the bundle.
        fragment.setReportDataChangedListener(reportDataChangedListener);
        return fragment;
    }

    private LineChartFormatter lineChartFormatter;
    @BindView(R.id.chart)
    LineChart chart;
    private OperationBalanceReportPerPeriodViewModel viewModel = new OperationBalanceReportPerPeriodViewModel();
    private IReportDataChanged<OperationBalanceReportData> reportDataChangedListener;

    @Override
    public void initializeControls(View rootFragmentView, Bundle savedInstanceState) {
        super.initializeControls(rootFragmentView,savedInstanceState);
        // This must run before `refresh`, because `refresh` does nothing while `period` is null.
        initFromArguments();
        lineChartFormatter = new LineChartFormatter(chart,getResources());
        refresh();
    }

    public OperationBalanceReportPerPeriodViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initFromArguments() {
        super.initFromArguments();
        if(getArguments()==null)
            return;
        if (getArguments().containsKey(CURRENT_PERIOD)) {
            period = (Period) getArguments().getSerializable(CURRENT_PERIOD);
        }

        if(getArguments().containsKey("tabPosition")){
            tabPosition=getArguments().getInt("tabPosition");
        }
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_operation_balance_per_period;
    }

    @Override
    public String getFragmentTag() {
        return "960D1236-47E0-44DB-A3A3-AA085AC7D225";
    }

    @Override
    public String getFragmentTitle(Context context) {
        return "";
    }

    @Override
    public void refresh() {
        super.refresh();
        // `refresh` can arrive before the period is restored or the chart is bound; in that case
        // neither the chart nor the listener is touched.
        if (period == null || chart==null)
            return;

        IReportDataChanged<OperationBalanceReportData> changed=this.reportDataChangedListener;
        // Each refresh queries fresh data, and the same list feeds both the chart and the
        // listener, so header totals match the plotted points.
        ArrayList<OperationBalanceReportData> result = viewModel.getOperationBalanceReportData(period);
        chart.setData(viewModel.getChartData(result, getResources()));
        // Formatting is reapplied after `setData`, and `invalidate` then forces the redraw.
        lineChartFormatter.format(isInCard);
        chart.invalidate(); // refresh
        if(changed!=null){
            changed.onReportDataChanged(result,tabPosition);
        }
    }

    public void setReportDataChangedListener(IReportDataChanged<OperationBalanceReportData> reportDataChangedListener) {
        this.reportDataChangedListener = reportDataChangedListener;
    }
}
