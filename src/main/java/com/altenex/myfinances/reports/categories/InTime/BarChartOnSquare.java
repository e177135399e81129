/*
 * Bar chart view that can make itself square. After normal measurement it takes either the
 * measured width or height, multiplies it by a scale and uses that size for both sides. The base
 * side comes from the layout attribute at index 0 or from setBaseDimension, while
 * setEqualDimensions(false) keeps the normal measured size.
 */
package com.altenex.myfinances.reports.categories.InTime;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.altenex.myfinances.R;

public class BarChartOnSquare extends BarChart {

    private float scale = 1.0f;
    private Dimension baseDimension = Dimension.WIDTH;
    private boolean equalDimensions = true;

    public BarChartOnSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PieChartOnSquare);
        // The WIDTH default is replaced only when the attribute is present; an id other than 0 or
        // 1 makes fromId throw.
        if (a.hasValue(0))
            baseDimension = Dimension.fromId(a.getInt(0, 0));

        // The typed array goes back to the pool here, so it must not be read after this line.
        a.recycle();
    }

    public BarChartOnSquare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartOnSquare(Context context) {
        this(context, null);
    }

    public void setEqualDimensions(boolean equal) {
        equalDimensions = equal;
    }

    public void setBaseDimension(Dimension baseDimension) {
        this.baseDimension = baseDimension;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!equalDimensions)
            return;

        // E.g. a measured width of 400 with scale 1.5 and a WIDTH base gives 600 by 600;
        // Math.round settles fractional products.
        int chartSize = Math.round(((baseDimension == Dimension.WIDTH)
                ? getMeasuredWidth() : getMeasuredHeight()) * scale);
        setMeasuredDimension(chartSize, chartSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to DetectTouchUtils with the charting package name before normal
        // dispatch.
        DetectTouchUtils.viewOnTouch("com.github.mikephil.charting", this, ev);

        return super.dispatchTouchEvent(ev);
    }

    public enum Dimension {
        WIDTH(0),
        HEIGHT(1);

        int id;

        Dimension(int id) {
            this.id = id;
        }

        /**
         * Linear lookup by id over the enum values: 0 gives WIDTH, 1 gives HEIGHT.
         */
        static Dimension fromId(int id) {
            for (Dimension d : Dimension.values()) {
                if (d.id == id)
                    return d;
            }
            throw new IllegalArgumentException();
        }
    }
}
