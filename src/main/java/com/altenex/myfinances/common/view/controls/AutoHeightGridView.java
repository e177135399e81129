/*
 * A GridView that grows tall enough to show every row instead of scrolling, by replacing the
 * height spec with an AT_MOST spec and passing the width spec through unchanged.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AutoHeightGridView extends GridView {

    public AutoHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightGridView(Context context) {
        super(context);
    }

    public AutoHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Largest size a measure spec can carry, so the grid expands to show all rows
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The shift leaves a value that fits the 30-bit size field of a measure spec, so the two
        // mode bits stay intact.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
