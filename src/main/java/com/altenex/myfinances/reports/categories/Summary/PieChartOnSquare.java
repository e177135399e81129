/*
 * Pie chart view that always measures square: the side is the measured width or height, picked by
 * baseDimension, times scale. baseDimension can come from a layout attribute or a setter. Each
 * touch event is also passed to a touch-detection helper before normal dispatch.
 */
package com.altenex.myfinances.reports.categories.Summary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.PieChart;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.altenex.myfinances.R;

public class PieChartOnSquare extends PieChart {

    /**
     * Defaults: the side follows the width at full size.
     */
    private Dimension baseDimension = Dimension.WIDTH;
    private float scale = 1.0f;

    public PieChartOnSquare(Context context) {
        this(context, null);
    }

    public PieChartOnSquare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartOnSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PieChartOnSquare);
        // Index 0 of the styleable array; stored value 0 means WIDTH and 1 means HEIGHT, and any
        // other value makes fromId throw.
        if (a.hasValue(0)) {
            baseDimension = Dimension.fromId(a.getInt(0, 0));
        }

        // Releases the TypedArray; its values must not be read after this.
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DetectTouchUtils.viewOnTouch("com.github.mikephil.charting", this,
                event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes effect at the next measure pass; no relayout is requested here.
     */
    public void setBaseDimension(Dimension baseDimension) {
        this.baseDimension = baseDimension;
    }

    /**
     * Multiplier on the chosen side, applied at the next measure pass.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int dimension = 0;

        if (baseDimension == Dimension.WIDTH) {
            dimension = getMeasuredWidth();
        } else {
            dimension = getMeasuredHeight();
        }

        // Example: measured width 400 with scale 0.75 gives 300, so the view measures 300 by 300.
        dimension = Math.round(dimension * scale);

        setMeasuredDimension(dimension, dimension);
    }

    public enum Dimension {
        WIDTH(0),
        HEIGHT(1);

        int id;

        Dimension(int id) {
            this.id = id;
        }

        static Dimension fromId(int id) {
            for (Dimension type : Dimension.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            // Thrown for any id other than 0 or 1.
            throw new IllegalArgumentException();
        }
    }
}
