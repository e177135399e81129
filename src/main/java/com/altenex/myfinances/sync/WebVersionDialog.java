package com.altenex.myfinances.sync;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.BuildConfig;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;

/**
 * Tells about the web version of the app and opens it in the browser. The web version shows the
 * synced data, so without sync the dialog also offers to set it up.
 */
public class WebVersionDialog {

    private final HomeActivity homeActivity;

    public WebVersionDialog(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void show() {
        // Read once, when the dialog opens. The content text and the neutral setup button both
        // follow this one value.
        boolean syncEnabled = SettingsManager.isSyncEnabled();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(homeActivity)
                .title(R.string.web_version_title)
                .content(syncEnabled ? R.string.web_version_content : R.string.web_version_content_sync_required)
                .positiveText(R.string.web_version_open)
                .onPositive((dialog, which) -> {
                    // The address is fixed at build time and opened by whatever app handles
                    // ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.WEB_START_URL));
                    homeActivity.startActivity(intent);
                })
                .negativeText(R.string.common_close);

        // The button to set up sync appears only while sync is off, since the web version shows
        // only synced data.
        if (!syncEnabled) {
            builder.neutralText(R.string.web_version_setup_sync)
                    .onNeutral((dialog, which) -> homeActivity.startSyncManualSetup());
        }

        builder.show();
    }
}
