package com.altenex.myfinances.sync;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.altenex.myfinances.R;

/**
 * Snackbars used to report sync results on the home screen.
 */
public class SyncSnackbar {

    private SyncSnackbar() {
    }

    /**
     * Shown for the long duration with no action button.
     */
    public static Snackbar newLongSnackbar(String text, View parent) {
        return Snackbar.make(parent, text, Snackbar.LENGTH_LONG);
    }

    /**
     * The snackbar stays until the user acts on it or dismisses it.
     */
    public static Snackbar newSnackbarWithAction(String text, View.OnClickListener action, View parent) {
        Snackbar snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_INDEFINITE);
        // The OK action has no dismiss step of its own: the given listener runs, and the snackbar
        // closes as any action does.
        snackbar.setAction(R.string.button_ok, action);
        snackbar.setActionTextColor(parent.getResources().getColor(R.color.md_deep_orange_700));
        return snackbar;
    }

    /**
     * The action opens a dialog with the details text; without details it only shows the text.
     */
    public static Snackbar newSnackbarWithDetials(String text, String details, View parent) {
        Snackbar snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_LONG);

        // An empty details text counts as none: no Details action is added, and the snackbar times
        // out on its own.
        if (details != null && !details.isEmpty()) {
            // Each click builds and shows a new dialog from the parent's context, titled with the
            // snackbar text.
            snackbar.setAction(R.string.common_details, (v) -> new MaterialDialog.Builder(parent.getContext())
                    .title(text)
                    .content(details)
                    .positiveText(R.string.common_close)
                    .show());
            snackbar.setActionTextColor(parent.getResources().getColor(R.color.md_deep_orange_700));
        }

        return snackbar;
    }
}
