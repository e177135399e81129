/*
 * from() returns the behavior already on a CoordinatorLayout child, or attaches a new one.
 * onStartNestedScroll accepts vertical scrolls, so onNestedPreScroll then receives their dy. The
 * sign of dy decides the target state, and setVisible compares it with the shared visible flag. It
 * moves the child only on an actual change and then tells the listener.
 */
package com.altenex.myfinances.common.view.controls.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Hides the bottom navigation while the content scrolls down and shows it again when it scrolls
 * up; each change between hidden and visible is reported to the state listener.
 */
public class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private IBottomNavigationStateListener stateChangeListener;
    /**
     * Starts true to match a view laid out untranslated. The listener is not called for this
     * initial state.
     */
    private boolean visible = true;

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the behavior set on the view (app:layout_behavior); when there is none, a new one is
     * attached. The view must be a direct child of a CoordinatorLayout.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomNavigationBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params also fails this check and gets the exception.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        // A null behavior also fails instanceof, so a view with no behavior gets a new one. The
        // new one has no listener and starts visible.
        if (!(behavior instanceof BottomNavigationBehavior)) {
            behavior = new BottomNavigationBehavior<V>();
            coordinatorParams.setBehavior(behavior);
        }

        // The cast is unchecked: the type parameter V is not verified at runtime.
        return (BottomNavigationBehavior<V>) behavior;
    }

    public void setStateChangeListener(IBottomNavigationStateListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target,
                                       int axes, int type) {
        // Returning false would stop the pre-scroll callbacks, so horizontal-only scrolls never
        // change visibility.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed,
                                  int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // dy of 0 changes nothing, and the pre-scroll distance is only observed, never added to
        // consumed.
        if (dy > 0) {
            setVisible(child, false);
        } else if (dy < 0) {
            setVisible(child, true);
        }
    }

    private void setVisible(V child, boolean isVisible) {
        // Further scroll steps in the same direction return here, so the listener hears only
        // actual changes.
        if (visible == isVisible) {
            return;
        }

        visible = isVisible;
        // Moving down by the child's own height (e.g. 56 px gives translationY 56) places it just
        // below its laid-out position. It jumps with no animation. The height is read at the
        // moment of hiding.
        child.setTranslationY(isVisible ? 0 : child.getHeight());

        if (stateChangeListener != null) {
            stateChangeListener.stateChanged(isVisible);
        }
    }
}
