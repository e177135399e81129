package com.altenex.myfinances.reports.tags;

import android.content.res.Resources;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.IReportService;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.businesslogic.reports.services.ReportService;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * View model for tag summary report per period.
 */
public class TagSummaryReportPerPeriodViewModel {
    /**
     * Report service.
     */
    private IReportService reportService;

    /**
     * Initializes a new instance of the TagSummaryReportPerPeriodViewModel class.
     */
    public TagSummaryReportPerPeriodViewModel() {
        this.reportService = new ReportService();
    }

    /**
     * Gets tag summary report.
     *
     * @param forPeriod Period for which reports need to get displayed.
     * @param operationType Operation type.
     * @return Report data.
     */
    public ArrayList<TagSummaryReportData> getTagSummaryReportData(Period forPeriod, FinanceOperationType operationType) {
        TagSummaryReportRequest reportRequest = new TagSummaryReportRequest(forPeriod, operationType);
        return reportService.getTagSummaryReport(reportRequest);
    }

    /**
     * Gets chart data.
     *
     * @param data Data.
     * @param resourcesApp Applicaton resources.
     * @param showPercentage True if percentage should be shown.
     * @return Chart data.
     */
    public PieData getChartData(ArrayList<TagSummaryReportData> data, Resources resourcesApp, boolean showPercentage) {
        // Mutates the passed list items: the 'other' entry gets a localized name and grey colour
        // before labels are built.
        prepareDataIfOtherExists(data, resourcesApp);

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        for(int i=0; i<data.size(); i++) {
            TagSummaryReportData r = data.get(i);

            // The x index is the position in the list, and the item is attached so selection
            // handlers can read it back.
            entries.add(new Entry((float)r.getValue(), i, r));
            labels.add(r.getTagName());
            colors.add(r.getColor());
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // Adds one colour beyond the entry count; it is unused unless the chart needs more colours
        // than entries.
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData chartData = new PieData(labels, dataSet);

        // Pattern prints whole numbers with grouping, e.g. 1234.6 shows as 1,235 before the
        // percent sign.
        chartData.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0")));
        chartData.setValueTextSize(11f);
        chartData.setValueTextColor(Color.WHITE);
        chartData.setDrawValues(showPercentage);

        return chartData;
    }

    /**
     * Prepare data if others exists.
     * It sets name and color of the 'others' group.
     *
     * @param data Data.
     * @param resourcesApp Application resources.
     */
    private void prepareDataIfOtherExists(ArrayList<TagSummaryReportData> data, Resources resourcesApp) {
        TagSummaryReportData other = null;
        // Only the first 'other' entry is renamed; later ones stay unchanged.
        for(TagSummaryReportData d : data) {
            if (d.isOther()) {
                other = d;
                break;
            }
        }

        if (other != null)
        {
            other.setTagName(resourcesApp.getString(R.string.chart_others_name));
            other.setColor(resourcesApp.getColor(R.color.base_theme_color_grey));
        }
    }

}
