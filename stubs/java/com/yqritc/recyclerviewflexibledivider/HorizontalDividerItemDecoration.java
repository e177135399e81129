/* Stand-in for recyclerview-flexibledivider (com.yqritc:recyclerview-flexibledivider): HorizontalDividerItemDecoration
   and its Builder, drawing a thin line under each row (only the members this app calls). */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last one too, gets the gap below it; the library by default leaves no gap
        // under the last row.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // No line under the last row of the list.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom() + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color = 0xFFE0E0E0;
        private int size = 1;
        private int marginLeft = 0;
        private int marginRight = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The app's callers pass either a colour resource id (R.color.*) or a colour value; an id
         * is resolved, anything else is taken as the colour.
         */
        public Builder color(int color) {
            try {
                this.color = ContextCompat.getColor(context, color);
            } catch (Resources.NotFoundException e) {
                this.color = color;
            }
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder marginResId(int leftMarginResId, int rightMarginResId) {
            this.marginLeft = context.getResources().getDimensionPixelSize(leftMarginResId);
            this.marginRight = context.getResources().getDimensionPixelSize(rightMarginResId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
