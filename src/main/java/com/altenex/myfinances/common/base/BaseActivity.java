/*
 * Base activity that owns an AppFragmentManager built with the activity itself, and offers a
 * helper that sets the status bar color.
 */
package com.altenex.myfinances.common.base;

import android.os.Build;
import android.util.TypedValue;
import android.view.Window;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.fragment.AppFragmentManager;
import com.altenex.myfinances.common.system.IMessageShower;

public abstract class BaseActivity extends AppActivity {
    /**
     * Created during field initialization, so the manager receives this activity before onCreate
     * has run.
     */
    protected AppFragmentManager appFragmentManager = new AppFragmentManager(this);
    protected IMessageShower messageShower;

    public AppFragmentManager getAppFragmentManager() {
        return this.appFragmentManager;
    }

    public void setStatusBarColor(int color) {
        // status bar color can only be set from Lollipop on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Window window = this.getWindow();
        // A color of 0 means use the theme's colorPrimaryDark, resolved with references followed.
        // Because fully transparent black is also 0, it cannot be set through this method.
        if (color == 0) {
            // default action
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            int colorPrimaryDarkHex = typedValue.data;
            window.setStatusBarColor(colorPrimaryDarkHex);
        } else {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getContentFrameIdentifier() {
        return 0;
    }
}
