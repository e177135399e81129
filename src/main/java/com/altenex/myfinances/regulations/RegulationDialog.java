/*
 * Shows one legal document of a RegulationType in a modal AlertDialog. A WebView inside the dialog
 * loads the asset URL that RegulationFileProvider returns, and a close button dismisses the
 * dialog. The two-argument show picks the language from settings, falling back to the device
 * locale, and hands it to the three-argument show.
 */
package com.altenex.myfinances.regulations;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import java.util.Locale;

public class RegulationDialog {

    private RegulationType regulationType;

    public RegulationDialog(RegulationType regulationType) {
        this.regulationType = regulationType;
    }

    //region Public Methods

    public void show(Activity activity, int titleId, String language) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(titleId))
                .setPositiveButton(activity.getString(R.string.common_close), (dialog, which) -> dialog.dismiss());

        WebView wv = new WebView(activity);
        RegulationFileProvider fileProvider = new RegulationFileProvider();
        wv.loadUrl(fileProvider.getRegulationFile(regulationType, language));
        builder.setView(wv);

        builder.show();
    }

    public void show(Activity activity, int titleId) {
        String language = SettingsManager.getLanguage();
        // A stored value of "empty" is replaced by the device locale's language code, for example
        // "en".
        language = "empty".equals(language) ? Locale.getDefault().getLanguage() : language;
        this.show(activity, titleId, language);
    }

    //endregion
}
