/* Stand-in for MPAndroidChart (v2 API): common frame of line and bar charts, with axes, grid and x labels (only the members this app calls). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Entries sit at the centre of evenly spread x slots (one per x label); the y range covers the data
 * (and zero when the left axis starts at zero).
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    int gridBackgroundColor = Color.rgb(240, 240, 240);
    boolean drawGridBackground = true;
    boolean scaleEnabled = true;
    final YAxis axisLeft = new YAxis();
    final YAxis axisRight = new YAxis();
    final XAxis xAxis = new XAxis();

    /** Drawing frame, set by onDraw before drawData runs. */
    float contentLeft, contentTop, contentRight, contentBottom;
    float yMin, yMax;
    int slotCount;

    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,###,##0.##");

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Kept only; the stand-in does not zoom.
     */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Smallest and largest value the data reaches, as {min, max}.
     */
    abstract float[] dataRange();

    /**
     * Draws the entries inside the content frame.
     */
    abstract void drawData(Canvas canvas);

    float xFor(int xIndex) {
        float slot = (contentRight - contentLeft) / slotCount;
        return contentLeft + (xIndex + 0.5f) * slot;
    }

    float yFor(float value) {
        return contentBottom - (value - yMin) / (yMax - yMin) * (contentBottom - contentTop);
    }

    float slotWidth() {
        return (contentRight - contentLeft) / slotCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNoData()) {
            drawNoData(canvas);
            return;
        }

        List<String> xVals = data.getXVals();
        int maxIndex = -1;
        for (DataSet<?> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                maxIndex = Math.max(maxIndex, set.getYVals().get(i).getXIndex());
            }
        }
        slotCount = Math.max(1, Math.max(xVals.size(), maxIndex + 1));

        float[] range = dataRange();
        yMin = range[0];
        yMax = range[1];
        if (axisLeft.isStartAtZeroEnabled()) {
            yMin = Math.min(0f, yMin);
            yMax = Math.max(0f, yMax);
        }
        if (yMax - yMin <= 0f) {
            float pad = yMax == 0f ? 1f : Math.abs(yMax) * 0.1f;
            if (axisLeft.isStartAtZeroEnabled() && yMin == 0f) {
                yMax += pad;
            } else {
                yMin -= pad;
                yMax += pad;
            }
        }
        float[] yLabels = computeYLabels();

        // the legend entries: one per data set, or one per stack label of a stacked bar set
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        for (DataSet<?> set : data.getDataSets()) {
            String[] stackLabels = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : null;
            if (stackLabels != null && stackLabels.length > 1 && set.getColors() != null && !set.getColors().isEmpty()) {
                for (int j = 0; j < stackLabels.length; j++) {
                    legendLabels.add(stackLabels[j]);
                    legendColors.add(set.getColors().get(j % set.getColors().size()));
                }
            } else {
                legendLabels.add(set.getLabel());
                legendColors.add(set.getColor());
            }
        }

        // frame: y labels left (and right), x labels at the bottom (or top), legend below
        textPaint.setTextSize(dp(10f));
        float labelHeight = textPaint.getFontSpacing();
        float yLabelWidth = 0f;
        for (float value : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(formatY(value)));
        }
        // TOP_INSIDE and BOTTOM_INSIDE are placed like TOP and BOTTOM, outside the content frame,
        // whereas MPAndroidChart draws those labels inside the content area.
        boolean xTop = xAxis.isEnabled() && (xAxis.getPosition() == XAxis.XAxisPosition.TOP
                || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED);
        boolean xBottom = xAxis.isEnabled() && (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED);

        contentLeft = getPaddingLeft() + dp(extraLeft) + (axisLeft.isEnabled() ? yLabelWidth + dp(8f) : dp(4f));
        contentRight = getWidth() - getPaddingRight() - dp(extraRight) - (axisRight.isEnabled() ? yLabelWidth + dp(8f) : dp(4f));
        contentTop = getPaddingTop() + dp(extraTop) + labelHeight / 2f + (xTop ? labelHeight + dp(4f) : 0f);
        contentBottom = getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight(legendLabels)
                - (xBottom ? labelHeight + dp(4f) : labelHeight / 2f);
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return;
        }

        if (drawGridBackground) {
            fillPaint.setColor(gridBackgroundColor);
            canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, fillPaint);
        }

        // horizontal grid lines and y labels
        drawYAxis(canvas, axisLeft, yLabels, true);
        // The right axis reuses the left axis's labels, range and formatter (see computeYLabels
        // and formatY), whereas in MPAndroidChart each YAxis keeps its own range, label count and
        // value formatter.
        drawYAxis(canvas, axisRight, yLabels, false);

        // vertical grid lines and x labels
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(xAxis.getGridColor());
            linePaint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
            for (int i = 0; i < slotCount; i++) {
                float x = xFor(i);
                canvas.drawLine(x, contentTop, x, contentBottom, linePaint);
            }
        }
        if (xTop || xBottom) {
            drawXLabels(canvas, xVals, xTop, xBottom, labelHeight);
        }

        drawData(canvas);
        drawLegend(canvas, legendLabels, legendColors);
        drawDescription(canvas);
    }

    private float[] computeYLabels() {
        int count = Math.max(2, axisLeft.getLabelCount());
        if (axisLeft.isForceLabelsEnabled()) {
            float step = (yMax - yMin) / (count - 1);
            float[] labels = new float[count];
            for (int i = 0; i < count; i++) {
                labels[i] = yMin + i * step;
            }
            return labels;
        }

        // round steps: widen the range to whole steps, so the labels read well
        double raw = (yMax - yMin) / (double) (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
        // MPAndroidChart keeps the axis range and puts the round labels inside it, but here yMin
        // and yMax are widened out to the outer labels.
        double first = Math.floor(yMin / step) * step;
        double last = Math.ceil(yMax / step) * step;
        int n = (int) Math.round((last - first) / step) + 1;
        yMin = (float) first;
        yMax = (float) last;
        float[] labels = new float[n];
        for (int i = 0; i < n; i++) {
            labels[i] = (float) (first + i * step);
        }
        return labels;
    }

    private String formatY(float value) {
        if (axisLeft.getValueFormatter() != null) {
            return axisLeft.getValueFormatter().getFormattedValue(value, axisLeft);
        }
        return defaultFormat.format(value);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] labels, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            linePaint.setColor(axis.getGridColor());
            linePaint.setStrokeWidth(dp(axis.getGridLineWidth()));
            for (float value : labels) {
                float y = yFor(value);
                canvas.drawLine(contentLeft, y, contentRight, y, linePaint);
            }
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10f));
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? contentLeft - dp(4f) : contentRight + dp(4f);
        float centre = (textPaint.ascent() + textPaint.descent()) / 2f;
        for (float value : labels) {
            canvas.drawText(formatY(value), x, yFor(value) - centre, textPaint);
        }
    }

    private void drawXLabels(Canvas canvas, List<String> xVals, boolean top, boolean bottom, float labelHeight) {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (String label : xVals) {
            widest = Math.max(widest, textPaint.measureText(label == null ? "" : label));
        }
        // every n-th label only, when the labels would overlap
        int every = Math.max(1, (int) Math.ceil((widest + dp(4f)) / slotWidth()));
        for (int i = 0; i < xVals.size(); i += every) {
            String label = xVals.get(i) == null ? "" : xVals.get(i);
            float x = xFor(i);
            if (bottom) {
                canvas.drawText(label, x, contentBottom + dp(4f) - textPaint.ascent(), textPaint);
            }
            if (top) {
                canvas.drawText(label, x, contentTop - dp(4f) - textPaint.descent(), textPaint);
            }
        }
    }
}
