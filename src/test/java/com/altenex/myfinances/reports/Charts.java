package com.altenex.myfinances.reports;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads what the chart views hold (their data, as the app set it). */
final class Charts {

    /** Sum of the points of one line (0 = incomes or balance, 1 = expenses). */
    static float lineSum(LineChart chart, int set) {
        float s = 0;
        // Line charts hold whole currency units: 150000 hundredths show as 1500.
        for (Entry e : chart.getData().getDataSets().get(set).getYVals()) s += e.getVal();
        return s;
    }

    static float lastPoint(LineChart chart) {
        // Throws on a data set with no points.
        List<Entry> points = chart.getData().getDataSets().get(0).getYVals();
        return points.get(points.size() - 1).getVal();
    }

    /** Slice label to slice value, in slice order. */
    static Map<String, Float> slices(PieChart chart) {
        PieData data = chart.getData();
        Map<String, Float> m = new LinkedHashMap<>();
        List<Entry> entries = data.getDataSet().getYVals();
        // Pairs the i-th x label with the i-th value; labels and values must be the same length.
        for (int i = 0; i < entries.size(); i++) m.put(data.getXVals().get(i), entries.get(i).getVal());
        return m;
    }

    static Entry slice(PieChart chart, String label) {
        PieData data = chart.getData();
        // A missing label gives index -1, and get(-1) throws.
        return data.getDataSet().getYVals().get(data.getXVals().indexOf(label));
    }

    /** Sum of all segments of all bars. */
    static float barTotal(BarChart chart) {
        float s = 0;
        for (BarDataSet set : chart.getData().getDataSets())
            for (BarEntry e : set.getYVals())
                for (float v : e.getVals()) s += v;
        return s;
    }

    static int entryCount(com.github.mikephil.charting.charts.Chart<?> chart) {
        // Returns 0 before the chart has been given data.
        return chart.getData() == null ? 0 : chart.getData().getYValCount();
    }

    /** Slices in hundredths, as the category and tag pies hold them. */
    static Map<String, Float> hundredths(Object... labelAndValue) {
        Map<String, Float> m = new LinkedHashMap<>();
        // Arguments alternate label and value; an odd count throws. Number lets int and long
        // literals both pass.
        for (int i = 0; i < labelAndValue.length; i += 2) m.put((String) labelAndValue[i], ((Number) labelAndValue[i + 1]).floatValue());
        return m;
    }
}
