/* Stand-in for MPAndroidChart (v2 API): stacked bar chart, one bar per entry (only the members this app calls). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    boolean drawBarShadow = false;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /**
     * Positive parts stack up from zero, negative parts down from zero.
     */
    @Override
    float[] dataRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                float positive = 0f;
                float negative = 0f;
                for (float v : stack(e)) {
                    if (v >= 0) {
                        positive += v;
                    } else {
                        negative += v;
                    }
                }
                min = Math.min(min, negative);
                max = Math.max(max, positive);
            }
        }
        return new float[]{min, max};
    }

    /**
     * Only the bar rectangles are drawn, with no value text above them; MPAndroidChart draws each
     * entry's value by default unless the set's setDrawValues(false) turns it off.
     */
    @Override
    void drawData(Canvas canvas) {
        List<BarDataSet> sets = data.getDataSets();
        // the bars of all sets share 70% of a slot, side by side
        float groupWidth = slotWidth() * 0.7f;
        float barWidth = groupWidth / Math.max(1, sets.size());
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<Integer> colors = set.getColors();
            for (BarEntry e : set.getYVals()) {
                float left = xFor(e.getXIndex()) - groupWidth / 2f + s * barWidth;
                float right = left + barWidth;
                // The shadow is always this fixed grey, whereas MPAndroidChart takes it from the
                // data set's bar shadow colour.
                if (drawBarShadow) {
                    fillPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, contentTop, right, contentBottom, fillPaint);
                }
                float[] vals = stack(e);
                float positive = 0f;
                float negative = 0f;
                for (int j = 0; j < vals.length; j++) {
                    float from;
                    float to;
                    if (vals[j] >= 0) {
                        from = positive;
                        positive += vals[j];
                        to = positive;
                    } else {
                        from = negative;
                        negative += vals[j];
                        to = negative;
                    }
                    fillPaint.setColor(colors == null || colors.isEmpty() ? set.getColor() : colors.get(j % colors.size()));
                    canvas.drawRect(left, Math.min(yFor(from), yFor(to)), right, Math.max(yFor(from), yFor(to)), fillPaint);
                }
            }
        }
    }

    private static float[] stack(BarEntry e) {
        return e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
    }
}
