/*
 * Shows one period's category totals over time for a given operation type as a bar chart, either
 * compact in a card or full-screen with a table below. newInstance stores period, card flag,
 * operation type and tab position in the arguments, and initializeControls reads them, configures
 * the chart for the card flag and calls refresh. refresh fetches data for the period and operation
 * type, plots it, fills the table when not in a card, and passes the data and tab position to the
 * optional listener. Tapping the card opens the full category report for the same type and period.
 */
package com.altenex.myfinances.reports.categories.InTime;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.XAxis;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeAggregatedReportData;
import com.altenex.myfinances.reports.categories.CategoriesReportRequest;
import com.altenex.myfinances.reports.common.BalanceReportYAxisFormatter;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

public class CategoryInTimeReportPerPeriodView extends BasePerPeriodReportView {
    private CategoryInTimeReportPerPeriodViewModel viewModel = new CategoryInTimeReportPerPeriodViewModel();
    private IReportDataChanged<CategoryInTimeAggregatedReportData> reportDataChangedListener;

    BarChartOnSquare chart;
    /**
     * Assigned only outside a card, and refresh touches it only in that case.
     */
    private RecyclerView chartData;

    private static final String CURRENT_PERIOD = "currentPeriod";
    private static final String OPERATION_TYPE = "operationType";
    private FinanceOperationType financeOperationType;

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);
        // Arguments are read before chart setup so that period and operation type are ready for
        // the refresh at the end.
        initFromArguments();

        chart = view.findViewById(R.id.chart);
        chart.setGridBackgroundColor(Color.argb(255, 255, 255, 255));
        chart.getLegend().setEnabled(false);
        // Touch stays on only in a card, where a click opens the full report; scaling is off in
        // both modes.
        chart.setTouchEnabled(isInCard);
        chart.setScaleEnabled(false);

        // In a card the chart keeps its measured size instead of being squared, shows three
        // left-axis labels with faint grid lines and opens the full report on click.
        if (isInCard) {
            chart.getAxisLeft().setLabelCount(3, true);
            chart.getAxisLeft().setGridColor(getResources().getColor(R.color.grey300));
            chart.getAxisLeft().setGridLineWidth(0.1f);
            chart.setScale(1);
            chart.setEqualDimensions(false);

            chart.setOnClickListener(v -> openReportFragment());

        } else {
            // Full-screen mode reveals the table card and gives the list a vertical linear layout
            // before refresh sets its adapter.
            view.findViewById(R.id.chart_data_card).setVisibility(View.VISIBLE);
            chartData = view.findViewById(R.id.chart_data);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            chartData.setLayoutManager(mLayoutManager);
        }
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setValueFormatter(new BalanceReportYAxisFormatter());
        chart.getAxisLeft().setStartAtZero(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawGridLines(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.setNoDataText(getResources().getString(R.string.common_no_data));
        chart.invalidate();

        refresh();
    }

    private void openReportFragment() {
        // Builds the request from this tab's current operation type and period, so the full report
        // opens on the same data.
        getParentActivity().getAppFragmentManager()
                .startFragment(new CategoryInTimeReportView(), new CategoriesReportRequest(financeOperationType, period));
    }

    protected void initFromArguments() {
        super.initFromArguments();
        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey(CURRENT_PERIOD)) {
            this.period = (Period) getArguments().getSerializable(CURRENT_PERIOD);
        }

        if (getArguments().containsKey(OPERATION_TYPE)) {
            this.financeOperationType = (FinanceOperationType) getArguments().getSerializable(OPERATION_TYPE);
        }

        if (getArguments().containsKey("tabPosition")) {
            this.tabPosition = getArguments().getInt("tabPosition");
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Nothing is drawn until a period is set and the chart has been found.
        if (period == null || chart == null) {
            return;
        }

        ArrayList<CategoryInTimeAggregatedReportData> result = viewModel.getCategoryInTimeReportData(period, financeOperationType);
        chart.setData(viewModel.getChartData(result, getResources()));
        chart.invalidate();

        // The table exists only outside a card, so its adapter is rebuilt only then, from the same
        // result the chart uses.
        if (!isInCard) {
            chartData.setAdapter(new CategoryInTimeTableRecyclerAdapter(viewModel.getTableData(result)));
        }

        // May be null, e.g. for instances from the three-argument newInstance.
        if (this.reportDataChangedListener != null)
            this.reportDataChangedListener.onReportDataChanged(result, tabPosition);
    }

    public void setReportDataChangedListener(IReportDataChanged<CategoryInTimeAggregatedReportData> reportDataChangedListener) {
        this.reportDataChangedListener = reportDataChangedListener;
    }

    public static CategoryInTimeReportPerPeriodView newInstance(Period period, boolean isInCard, FinanceOperationType operationType) {
        // Tab position -1 and no listener, for standalone use such as a card.
        return newInstance(period, isInCard, operationType, null, -1);
    }

    public static CategoryInTimeReportPerPeriodView newInstance(Period period, boolean isInCard, FinanceOperationType operationType, IReportDataChanged reportDataChangedListener, int tabPosition) {
        CategoryInTimeReportPerPeriodView instance = new CategoryInTimeReportPerPeriodView();
        Bundle args = new Bundle();
        // With a null period the key is omitted, leaving period unset so refresh draws nothing.
        if (period != null) {
            args.putSerializable(CURRENT_PERIOD, period);
        }
        args.putBoolean("isInCard", isInCard);
        // Stored even when null; the key is then present and initFromArguments sets
        // financeOperationType to null.
        args.putSerializable(OPERATION_TYPE, operationType);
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
        return "9CE11C66-1FB3-404C-8B58-F098111F5A80";
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_category_in_time_per_period;
    }
}
