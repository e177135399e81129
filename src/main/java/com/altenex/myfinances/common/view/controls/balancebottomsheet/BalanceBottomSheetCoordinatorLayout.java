/*
 * A CoordinatorLayout subclass whose only addition is a field for an IOnTouch callback, replaced
 * on each setOnTouchInterceptor call. Its constructors forward to the standard CoordinatorLayout
 * ones.
 */
package com.altenex.myfinances.common.view.controls.balancebottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BalanceBottomSheetCoordinatorLayout extends CoordinatorLayout {

    public interface IOnTouch {
        boolean onTouch(MotionEvent event);
    }

    /**
     * This is null until setOnTouchInterceptor is called, and holds only the latest callback.
     */
    private IOnTouch onTouch;

    public void setOnTouchInterceptor(IOnTouch onTouchInterceptor) {
        onTouch = onTouchInterceptor;
    }

    public BalanceBottomSheetCoordinatorLayout(Context context) {
        super(context);
    }

    public BalanceBottomSheetCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceBottomSheetCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
