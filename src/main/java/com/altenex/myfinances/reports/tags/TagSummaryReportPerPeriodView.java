package com.altenex.myfinances.reports.tags;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.reports.categories.Summary.PieChartOnSquare;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

/**
 * Class for rendering tag summary report per period.
 */
public class TagSummaryReportPerPeriodView extends BasePerPeriodReportView {
    /**
     * Chart view interface.
     * Used for calling nested reports.
     */
    public interface ITagSummaryChartNestedListener {
        void onChartNested(TagSummaryReportData data);
    }

    private static final String CURRENT_PERIOD = "currentPeriod";
    private static final String OPERATION_TYPE = "operationType";

    /**
     * View model.
     */
    private TagSummaryReportPerPeriodViewModel viewModel;

    /**
     * Pie chart.
     */
    private PieChartOnSquare chart;

    /**
     * Layout with chart data.
     */
    private LinearLayout chartData;

    /**
     * Card where chart data is placed.
     */
    private CardView chartDataCard;

    /**
     * Report data.
     */
    private ArrayList<TagSummaryReportData> reportData;

    /**
     * Finance operation type.
     */
    private FinanceOperationType financeOperationType;

    /**
     * Report data changed listener.
     */
    private IReportDataChanged<TagSummaryReportData> reportDataChangedListener;

    /**
     * Chart nested listener.
     */
    private ITagSummaryChartNestedListener chartNestedListener;

    /**
     * Create a new instance of TagSummaryReportPerPeriodView
     *
     * @param period period.
     * @param isInCard is in card.
     * @param operationType finance operation type.
     * @return TagSummaryReportPerPeriodView.
     */
    public static TagSummaryReportPerPeriodView newInstance(Period period, boolean isInCard,
                                                            FinanceOperationType operationType) {
        // Passes no listener and -1 as the tab position, so data-changed callbacks are never
        // raised for this instance.
        return newInstance(period, isInCard, operationType, null, -1);
    }

    /**
     * Create a new instance of TagSummaryReportPerPeriodView
     *
     * @param period period.
     * @param isInCard is in card.
     * @param operationType finance operation type.
     * @param reportDataChangedListener report data listener.
     * @param tabPosition tab position.
     * @return TagSummaryReportPerPeriodView.
     */
    public static TagSummaryReportPerPeriodView newInstance(Period period, boolean isInCard,
                                                            FinanceOperationType operationType,
                                                            IReportDataChanged reportDataChangedListener,
                                                            int tabPosition) {
        TagSummaryReportPerPeriodView fragment = new TagSummaryReportPerPeriodView();
        fragment.setReportDataChangedListener(reportDataChangedListener);

        Bundle args = new Bundle();
        // Period is optional; when absent the key is missing and refresh returns early without
        // loading data.
        if (period != null) {
            args.putSerializable(CURRENT_PERIOD, period);
        }
        args.putBoolean("isInCard", isInCard);
        args.putSerializable(OPERATION_TYPE, operationType);
        args.putInt("tabPosition", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initializes a new instance of the TagSummaryReportPerPeriodView class.
     */
    public TagSummaryReportPerPeriodView() {
        this.viewModel = new TagSummaryReportPerPeriodViewModel();
    }

    /**
     * Initializes controls that are already created.
     * Activity is same but fragment may differ.
     *
     * @param view View instance.
     * @param savedInstanceState Saved instance.
     */
    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        // Must run before the isInCard branch below, since it fills period, operation type and tab
        // position read there.
        this.initFromArguments();

        this.chart = view.findViewById(R.id.chart);
        this.chartData = view.findViewById(R.id.chart_data);
        this.chartDataCard = view.findViewById(R.id.chart_data_card);

        chart.setUsePercentValues(true);
        chart.setDrawSliceText(false);
        chart.setDescription("");

        // Offsets are left, top, right, bottom in chart units.
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColorTransparent(true);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // The transparent circle radius (61) must exceed the hole radius (57) to show as a ring
        // around the hole.
        chart.setHoleRadius(57f);
        chart.setTransparentCircleRadius(61f);

        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);

        chart.setNoDataText(getString(R.string.no_tags_title));

        chart.getLegend().setEnabled(false);

        // In a card the chart is a non-interactive preview; a click opens the full report for the
        // same period and type.
        if (isInCard) {
            chartData.setVisibility(View.GONE);

            // Disable touch.
            chart.setTouchEnabled(false);

            chart.setBaseDimension(PieChartOnSquare.Dimension.HEIGHT);
            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getParentActivity().getAppFragmentManager().startFragment(
                            new TagSummaryReportView(),
                            new TagSummaryReportRequest(period, financeOperationType));
                }
            });
        } else {
            // Full view shows the table card and shrinks the chart to make room.
            chart.setScale(0.9f);
            chartDataCard.setVisibility(View.VISIBLE);
        }

        // Loads data immediately once the chart exists, because refresh returns early while chart
        // is null.
        this.refresh();
    }

    /**
     * Load values from arguments.
     */
    @Override
    protected void initFromArguments() {
        super.initFromArguments();

        if (getArguments() == null)
            return;

        // Keys are checked before reading so values set by the base class are kept when an
        // argument is absent.
        if (getArguments().containsKey(CURRENT_PERIOD)) {
            this.period = (Period) getArguments().getSerializable(CURRENT_PERIOD);
        }

        if (getArguments().containsKey(OPERATION_TYPE)) {
            this.financeOperationType = (FinanceOperationType)getArguments().getSerializable(OPERATION_TYPE);
        }

        if (getArguments().containsKey("tabPosition")) {
            this.tabPosition = getArguments().getInt("tabPosition");
        }
    }

    /**
     * Refresh data within view.
     */
    @Override
    public void refresh() {
        super.refresh();

        // Both are required: without a period there is nothing to query, and before
        // initializeControls the chart is not yet found.
        if (period == null || this.chart == null) {
            return;
        }

        reportData = viewModel.getTagSummaryReportData(period, financeOperationType);

        // Tapping a slice with children drills into them; the listener is told first so the title
        // updates before the chart redraws.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                TagSummaryReportData data = (TagSummaryReportData)e.getData();
                // Leaf slices and entries without attached data are ignored.
                if (data != null && data.hasChildren())
                {
                    if (chartNestedListener != null)
                        chartNestedListener.onChartNested(data);
                    setDataInChart(data.getChildData());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Always starts at the top level, discarding any drill-down in progress.
        setDataInChart(reportData);
    }

    /**
     * Set data in chart.
     *
     * @param data Data that needs to be set in chart.
     */
    private void setDataInChart(ArrayList<TagSummaryReportData> data) {
        // Percent labels are drawn only outside a card.
        chart.setData(viewModel.getChartData(data, getResources(), !isInCard));

        // Undo all highlights
        chart.highlightValues(null);

        chart.invalidate();

        // Always reports the top-level reportData, even when a nested child list is being shown.
        if (reportDataChangedListener != null)
            reportDataChangedListener.onReportDataChanged(reportData, tabPosition);

        if (!isInCard) {
            chartData.removeAllViews();

            // The inflater is fetched once per row; getActivity must be non-null here, so this
            // runs only while attached.
            for (int i = 0; i < data.size(); i++) {
                TagSummaryReportData r = data.get(i);
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout categoryLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_reports_tag_summary_table, chartData, false);

                TextView tag_name = categoryLayout.findViewById(R.id.tag_summary_report_legend_name);
                TextView amount = categoryLayout.findViewById(R.id.tag_summary_report_legend_amount);

                tag_name.setText(r.getTagName());
                tag_name.setTextColor(r.getColor());
                // Value is treated as hundredths, e.g. 12345 is shown as 123.45.
                amount.setText(new Amount((float)r.getValue()/(float)100).currencyFormat());

                chartData.addView(categoryLayout);
            }

            chartData.invalidate();
        }
    }

    /**
     * Refresh after back was pressed from nested data.
     *
     * @param data Report data.
     */
    public void onBackBecauseNested(TagSummaryReportData data) {
        // Only if parent was specified refresh all data on chart.
        if (chartNestedListener != null) {
            setDataInChart(reportData);
            // Null tells the listener the top level is shown again, which resets the title.
            chartNestedListener.onChartNested(null);
        }
    }

    /**
     * Sets report data changed listener.
     *
     * @param reportDataChangedListener Listener that implements IReportDataChanged.
     */
    public void setReportDataChangedListener(IReportDataChanged<TagSummaryReportData> reportDataChangedListener) {
        this.reportDataChangedListener = reportDataChangedListener;
    }

    /**
     * Sets tab nested listener.
     *
     * @param chartNestedListener Nested listener.
     */
    public void setChartNestedListener(ITagSummaryChartNestedListener chartNestedListener) {
        this.chartNestedListener = chartNestedListener;
    }

    /**
     * Returns fragment identifier for rendering.
     *
     * @return Fragment identifier.
     */
    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_tag_summary_per_period;
    }

    /**
     * Get fragment tag for tracking fragment.
     *
     * @return Fragment tag.
     */
    @Override
    public String getFragmentTag() {
        return "40CA6DAA-3614-46E0-A5D2-42B57C1CB478";
    }

    /**
     * Gets fragment title.
     *
     * @param context Context.
     * @return Fragment title.
     */
    @Override
    public String getFragmentTitle(Context context) {
        return "";
    }
}
