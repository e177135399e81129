/* Stand-in for MPAndroidChart (v2 API): base chart view with no-data text, legend and taps (members this app calls, getters for tests). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A plain view that draws its data on a Canvas. With touch disabled it behaves like any View (a click
 * listener fires, or the tap reaches the parent); with touch enabled a tap goes to {@link #onTap}.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    T data;
    String description = "";
    String noDataText = "No chart data available.";
    String noDataTextDescription;
    boolean touchEnabled = true;
    float dragDecelerationFrictionCoef = 0.9f;
    boolean highlightPerTapEnabled = true;
    float extraLeft, extraTop, extraRight, extraBottom;
    Highlight[] highlights;
    OnChartValueSelectedListener selectionListener;
    final Legend legend = new Legend();
    final ViewPortHandler viewPortHandler = new ViewPortHandler();

    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX, downY;
    private boolean tapCandidate;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A null argument is stored here, and the chart then shows the no-data text. The library
     * instead logs an error and leaves its current data in place.
     */
    public void setData(T data) {
        this.data = data;
        this.highlights = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Kept only; the stand-in has no drag.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /**
     * Extra space (dp) around the drawing.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.extraLeft = left;
        this.extraTop = top;
        this.extraRight = right;
        this.extraBottom = bottom;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    /**
     * Sets the highlighted entries (null clears them); no callback is made.
     */
    public void highlightValues(Highlight[] highs) {
        this.highlights = highs;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    tapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    tapCandidate = false;
                    onTap(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A tap on a chart with touch enabled; by default it performs a click.
     */
    void onTap(float x, float y) {
        performClick();
    }

    /**
     * True when there is nothing to draw, so the no-data text is drawn instead.
     */
    boolean hasNoData() {
        return data == null || data.getYValCount() == 0;
    }

    void drawNoData(Canvas canvas) {
        // The stub draws the no-data text in grey. The library draws it with its own orange info
        // colour.
        textPaint.setColor(Color.rgb(117, 117, 117));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(12f));
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (noDataText != null) {
            canvas.drawText(noDataText, x, y, textPaint);
        }
        if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
            canvas.drawText(noDataTextDescription, x, y + textPaint.getFontSpacing(), textPaint);
        }
    }

    void drawDescription(Canvas canvas) {
        if (description == null || description.length() == 0) {
            return;
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(dp(9f));
        canvas.drawText(description, getWidth() - getPaddingRight() - dp(extraRight) - dp(4f),
                getHeight() - getPaddingBottom() - dp(extraBottom) - dp(4f), textPaint);
    }

    /**
     * Height the legend needs at the bottom, or 0 when it is disabled or empty.
     */
    float legendHeight(List<String> labels) {
        if (!legend.isEnabled() || labels.isEmpty()) {
            return 0f;
        }
        textPaint.setTextSize(dp(11f));
        return textPaint.getFontSpacing() + dp(6f);
    }

    /**
     * One colour box and label per entry, in a single row at the bottom of the view; entries that do
     * not fit are left out.
     */
    void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!legend.isEnabled() || labels.isEmpty()) {
            return;
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dp(11f));
        float box = dp(8f);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float baseline = getHeight() - getPaddingBottom() - dp(extraBottom) - dp(3f) - textPaint.descent();
        float boxTop = baseline + (textPaint.ascent() + textPaint.descent()) / 2f - box / 2f;
        float x = getPaddingLeft() + dp(extraLeft) + dp(4f);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float width = box + dp(4f) + textPaint.measureText(label);
            if (x + width > right) {
                break;
            }
            fillPaint.setColor(colors.get(i));
            canvas.drawRect(x, boxTop, x + box, boxTop + box, fillPaint);
            canvas.drawText(label, x + box + dp(4f), baseline, textPaint);
            x += width + dp(12f);
        }
    }

    float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
