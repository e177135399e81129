/*
 * Draws one period's category summary as a pie chart and, outside card mode, a table of category
 * names and amounts under it. Factory methods pack the period, operation type and tab position
 * into the arguments bundle; initializeControls reads them back, configures the chart and calls
 * refresh, which loads the report and draws it. Tapping a slice that has subcategories redraws the
 * chart with them while the top-level list stays in reportData, so onBackBecauseNested can restore
 * it. Listeners set on the instance hear about data changes and about entering or leaving a nested
 * level.
 */
package com.altenex.myfinances.reports.categories.Summary;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.reports.categories.CategoriesReportRequest;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

/**
 * Fragment for category summary report per period which shows pie chart and legend. Has a different
 * views for Card and for simple reports flows. Shows category diagram, which can be nested when
 * choosing some category from diagram (the nested is from category to subcategories). Fires
 * report data changed event to inform other components, that we have chart data.
 */
public class CategorySummaryReportPerPeriodView extends BasePerPeriodReportView {
    /**
     * Null until initializeControls runs; refresh does nothing before then.
     */
    private PieChartOnSquare chart;
    private LinearLayout chartData;
    private CardView chartDataCard;
    private CategorySummaryReportPerPeriodViewModel viewModel = new CategorySummaryReportPerPeriodViewModel();
    private FinanceOperationType financeOperationType;
    /**
     * Only assigned in refresh, so it holds the top-level list even while the chart shows
     * subcategories.
     */
    private ArrayList<CategorySummaryReportData> reportData;

    public interface ICategorySummaryChartNestedListener{
        void onChartNested(CategorySummaryReportData data);
    }

    private final static String OPERATION_TYPE = "operationType";
    private final static String CURRENT_PERIOD = "currentPeriod";

    private IReportDataChanged<CategorySummaryReportData> reportDataChangedListener;
    private ICategorySummaryChartNestedListener chartNestedListener;

    /**
     * Shortcut for the standalone case: no data-changed listener and tab position -1.
     */
    public static CategorySummaryReportPerPeriodView newInstance(Period period, boolean isInCard, FinanceOperationType operationType) {
        return newInstance(period, isInCard, operationType, null, -1);
    }

    public static CategorySummaryReportPerPeriodView newInstance(Period period, boolean isInCard, FinanceOperationType operationType,
                                                                 IReportDataChanged listener, int tabPosition){
        CategorySummaryReportPerPeriodView fragment = new CategorySummaryReportPerPeriodView();
        // The listener is stored on the instance, not in the bundle like the other values.
        fragment.setReportDataChangedListener(listener);
        Bundle args = new Bundle();

        // A null period is left out of the bundle, and initFromArguments then leaves the period
        // field as it is.
        if(period != null){
            args.putSerializable(CURRENT_PERIOD, period);
        }

        args.putBoolean("isInCard", isInCard);
        args.putSerializable(OPERATION_TYPE, operationType);
        args.putInt("tabPosition", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState) {
        super.initializeControls(rootView, savedInstanceState);
        // Arguments are read before the refresh at the end, which needs the period and operation
        // type.
        initFromArguments();

        chart = rootView.findViewById(R.id.chart);

        chartData = rootView.findViewById(R.id.chart_data);
        chartDataCard = rootView.findViewById(R.id.chart_data_card);


        chart.setUsePercentValues(true);
        chart.setDrawSliceText(false);
        chart.setDescription("");
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColorTransparent(true);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(57f);
        chart.setTransparentCircleRadius(61f);

        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);

        chart.setNoDataText(getString(R.string.common_no_data));
        chart.getLegend().setEnabled(false);

        // In card mode the chart is a static preview: the table is hidden, touches are off, and a
        // click opens the full summary report for the same operation type and period.
        if(isInCard){
            chartData.setVisibility(View.GONE);
            chart.setTouchEnabled(false);
            chart.setBaseDimension(PieChartOnSquare.Dimension.HEIGHT);
            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getParentActivity().getAppFragmentManager().startFragment(new CategorySummaryReportView(),
                            new CategoriesReportRequest(financeOperationType, period));
                }
            });
        } else {
            // Outside card mode the chart is drawn at 90% scale and the table card is shown.
            chart.setScale(0.9f);
            chartDataCard.setVisibility(View.VISIBLE);
        }
        // Called last, after chart is assigned, because refresh returns early while chart is null.
        refresh();
    }

    @Override
    protected void initFromArguments(){
        super.initFromArguments();
        if(getArguments() == null) return;
        if(getArguments().containsKey(CURRENT_PERIOD)){
            this.period = (Period)getArguments().getSerializable(CURRENT_PERIOD);
        }

        if(getArguments().containsKey(OPERATION_TYPE)){
            this.financeOperationType = (FinanceOperationType) getArguments().getSerializable(OPERATION_TYPE);
        }

        if(getArguments().containsKey("tabPosition")){
            this.tabPosition = getArguments().getInt("tabPosition");
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Also guards calls made before initializeControls or without a period.
        if (period == null || chart == null) return;

        reportData = viewModel.getCategorySummaryReportData(period, financeOperationType);
        // The listener is replaced on each refresh. A slice whose data has children first notifies
        // the nested listener, then redraws with the children; reportData is not overwritten, so
        // the top level can be restored. Slices without attached data or without children do
        // nothing.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                CategorySummaryReportData data = (CategorySummaryReportData)e.getData();
                if(data != null && data.hasChildren()){
                    if(chartNestedListener != null) {
                        chartNestedListener.onChartNested(data);
                    }
                    setDataInChart(data.getChildCategories());
                }
            }

            @Override
            public void onNothingSelected() {}
        });
        setDataInChart(reportData);
    }

    private void setDataInChart(ArrayList<CategorySummaryReportData> reportData){
        // The parameter shadows the field: it may be a nested child list, while the field stays
        // the top-level list.
        PieData newData = viewModel.getChartData(reportData, getResources(), !isInCard);

        chart.setData(newData);
        // Clearing highlights drops any slice selection carried over from the previous data.
        chart.highlightValues(null);
        chart.invalidate();

        if (reportDataChangedListener != null) {
            // Sends the top-level field, not the list being drawn, so listeners get the same data
            // whether or not the chart is nested.
            reportDataChangedListener.onReportDataChanged(this.reportData, tabPosition);
        }

        if(!isInCard){
            // Rows are removed first so each redraw replaces the table instead of adding to it.
            chartData.removeAllViews();
            for(int i = 0; i < reportData.size(); i++){
                CategorySummaryReportData d = reportData.get(i);

                LayoutInflater tableInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout row = (LinearLayout)tableInflater.inflate(R.layout.fragment_reports_category_summary_table, chartData, false);

                TextView name = row.findViewById(R.id.category_summary_report_legend_name);
                TextView amount = row.findViewById(R.id.category_summary_report_legend_amount);

                name.setText(d.getCategoryName());
                name.setTextColor(d.getColor());
                // Values are shown divided by 100; for example 12345 is formatted as 123.45.
                amount.setText(new Amount(d.getValue() / 100.0f).currencyFormat());

                chartData.addView(row);
            }
            chartData.invalidate();
        }
    }

    public void onBackBecauseNested(CategorySummaryReportData response){
        // Acts only when a nested listener is set: the top level is redrawn, then null tells the
        // listener that nesting has ended.
        if (chartNestedListener != null) {
            setDataInChart(reportData);
            chartNestedListener.onChartNested(null);
        }
    }

    public void setReportDataChangedListener(IReportDataChanged<CategorySummaryReportData> listener){
        this.reportDataChangedListener = listener;
    }

    public void setChartNestedListener(ICategorySummaryChartNestedListener listener){
        this.chartNestedListener = listener;
    }


    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_category_summary_per_period;
    }

    @Override
    public String getFragmentTitle(Context context) {
        // No title of its own.
        return "";
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string for this view.
        return "05187A50-C823-4A12-AECA-A95F6307B8E0";
    }
}
