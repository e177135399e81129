/* Stand-in for MPAndroidChart (v2 API): pie chart with hole, value labels and slice taps (only the members this app calls). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Slices follow the entries by list position (not by x index), clockwise from the rotation angle.
 */
public class PieChart extends PieRadarChartBase<PieData> {

    private boolean usePercentValues = false;
    private boolean drawSliceText = true;
    private boolean drawHoleEnabled = true;
    private boolean holeColorTransparent = false;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;

    /** Geometry of the last drawing, used to find the tapped slice. */
    private float centerX, centerY, radius;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        this.holeColorTransparent = enabled;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    /**
     * Percent of the radius.
     */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /**
     * Percent of the radius.
     */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    @Override
    boolean hasNoData() {
        return super.hasNoData() || data.getDataSet() == null || total(data.getDataSet()) <= 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNoData()) {
            radius = 0f;
            drawNoData(canvas);
            return;
        }

        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            legendLabels.add(i < data.getXVals().size() ? data.getXVals().get(i) : "");
            legendColors.add(colorAt(set, i));
        }

        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight(legendLabels);
        float shift = dp(set.getSelectionShift());
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0f) {
            radius = 0f;
            return;
        }

        float total = total(set);
        int slices = 0;
        for (Entry e : entries) {
            if (e.getVal() > 0f) {
                slices++;
            }
        }
        float gap = slices > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float holeR = radius * holeRadius / 100f;

        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        float angle = rotationAngle;
        RectF oval = new RectF();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.getVal() <= 0f) {
                continue;
            }
            float sweep = e.getVal() / total * 360f;
            float offset = isHighlighted(e) ? shift : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cx = centerX + (float) Math.cos(mid) * offset;
            float cy = centerY + (float) Math.sin(mid) * offset;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            fillPaint.setColor(colorAt(set, i));
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, fillPaint);
            }
            angle += sweep;
        }

        if (drawHoleEnabled) {
            fillPaint.setColor(transparentCircleColor);
            fillPaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, fillPaint);
            if (holeColorTransparent) {
                canvas.drawCircle(centerX, centerY, holeR, clearPaint);
            } else {
                fillPaint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, holeR, fillPaint);
            }
        }
        canvas.restoreToCount(layer);

        drawValues(canvas, set, total, holeR, shift);
        drawLegend(canvas, legendLabels, legendColors);
        drawDescription(canvas);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float holeR, float shift) {
        boolean drawValues = set.isDrawValuesEnabled();
        if (!drawValues && !drawSliceText) {
            return;
        }
        ValueFormatter formatter = data.getValueFormatter();
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(sp(data.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = textPaint.getFontSpacing();
        float centre = (textPaint.ascent() + textPaint.descent()) / 2f;
        float labelRadius = drawHoleEnabled ? (radius + holeR) / 2f : radius * 0.65f;

        List<Entry> entries = set.getYVals();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.getVal() <= 0f) {
                continue;
            }
            float sweep = e.getVal() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float r = labelRadius + (isHighlighted(e) ? shift : 0f);
            float x = centerX + (float) Math.cos(mid) * r;
            float y = centerY + (float) Math.sin(mid) * r - centre;

            String label = drawSliceText && i < data.getXVals().size() ? data.getXVals().get(i) : null;
            if (drawValues) {
                float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
                String text = formatter != null
                        ? formatter.getFormattedValue(value, e, 0, viewPortHandler)
                        : defaultFormat.format(value);
                if (label != null) {
                    canvas.drawText(text, x, y - lineHeight / 2f, textPaint);
                    canvas.drawText(label, x, y + lineHeight / 2f, textPaint);
                } else {
                    canvas.drawText(text, x, y, textPaint);
                }
            } else if (label != null) {
                canvas.drawText(label, x, y, textPaint);
            }
            angle += sweep;
        }
    }

    /**
     * A tap inside the pie selects the slice under it; elsewhere it selects nothing. The listener
     * may set new data on this chart, so nothing is read after calling it.
     */
    @Override
    void onTap(float x, float y) {
        // A second tap on the slice that is already selected selects it again here and calls
        // onValueSelected once more. In the library, that tap clears the selection instead.
        if (!highlightPerTapEnabled) {
            return;
        }
        int index = hasNoData() ? -1 : indexAt(x, y);
        if (index < 0) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }

        Entry e = data.getDataSet().getYVals().get(index);
        Highlight h = new Highlight(e.getXIndex(), 0);
        highlightValues(new Highlight[]{h});
        if (selectionListener != null) {
            selectionListener.onValueSelected(e, 0, h);
        }
    }

    private int indexAt(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        if (radius <= 0f || Math.hypot(dx, dy) > radius + dp(data.getDataSet().getSelectionShift())) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - rotationAngle) % 360f + 360f) % 360f;

        List<Entry> entries = data.getDataSet().getYVals();
        float total = total(data.getDataSet());
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getVal() <= 0f) {
                continue;
            }
            end += entries.get(i).getVal() / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }

    private boolean isHighlighted(Entry e) {
        if (highlights == null) {
            return false;
        }
        for (Highlight h : highlights) {
            if (h != null && h.getXIndex() == e.getXIndex() && h.getDataSetIndex() == 0) {
                return true;
            }
        }
        return false;
    }

    private static int colorAt(PieDataSet set, int index) {
        List<Integer> colors = set.getColors();
        return colors == null || colors.isEmpty() ? set.getColor() : colors.get(index % colors.size());
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        for (Entry e : set.getYVals()) {
            if (e.getVal() > 0f) {
                total += e.getVal();
            }
        }
        return total;
    }
}
