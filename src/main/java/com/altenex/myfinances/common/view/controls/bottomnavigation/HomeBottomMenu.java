/*
 * Wraps a bottom navigation view so a caller hears once when its first global layout has finished.
 * Each constructor registers a global layout listener. On the first layout it removes itself and
 * calls the optional after-measured callback, so the callback must be set before that layout or it
 * is missed.
 */
package com.altenex.myfinances.common.view.controls.bottomnavigation;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The control to base on {@link BottomNavigationView} to catch a moment when menu is measured
 */
public class HomeBottomMenu extends BottomNavigationView {

    /**
     * May stay null, in which case the layout is still detected but nobody is told.
     */
    private IAfterMeasuredListener afterMeasuredListener;

    public HomeBottomMenu(Context context) {
        super(context);
        init();
    }

    public HomeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAfterMeasuredListener(IAfterMeasuredListener afterMeasuredListener) {
        this.afterMeasuredListener = afterMeasuredListener;
    }

    /**
     * Field initializers run before the constructor bodies call init(), so this is already set
     * when it is registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Removing itself before the callback keeps the notification to a single call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            else {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            if (afterMeasuredListener != null) {
                afterMeasuredListener.afterMeasured();
            }
        }
    };

    private void init() {
        ViewTreeObserver vto = getViewTreeObserver();
        // If the observer is no longer alive, nothing is registered and afterMeasured never fires.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public interface IAfterMeasuredListener {

        void afterMeasured();
    }
}
