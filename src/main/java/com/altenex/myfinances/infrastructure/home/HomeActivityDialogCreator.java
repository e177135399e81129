/*
 * Shows the home screen's dialogs and opens links from them, using the Context given at
 * construction for strings and fragment managers, which requires that Context to be a
 * FragmentActivity. Follow-us choices map list positions to AppInfo addresses. The rating prompt
 * is gated by counters and flags read from SettingsManager. The what's-new dialog compares a
 * built-in version code with the stored one. Every link goes through showUrl, which starts a VIEW
 * intent via the static start helper.
 */
package com.altenex.myfinances.infrastructure.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.view.dialog.ChoiceListDialog;
import com.altenex.myfinances.common.view.dialog.InformationCloseDialog;
import com.altenex.myfinances.common.view.dialog.MarkApplicationDialog;
import com.altenex.myfinances.infrastructure.AppInfo;

public class HomeActivityDialogCreator {

    /**
     * List positions of the follow-us entries. The adapter inserts each label at its constant, so
     * a click's index maps back to the matching address.
     */
    private static final int FacebookPosition = 0;
    private static final int TwitterPosition = 1;
    private static final int GooglePlusPosition = 2;

    private Context context;

    public HomeActivityDialogCreator(Context context) {
        this.context = context;
    }

    /**
     * Casts the stored context, so calling this with a Context that is not a FragmentActivity
     * throws ClassCastException.
     */
    private FragmentActivity getActivity() {
        return (FragmentActivity) this.context;
    }

    public void showFollowUsChoiceDialog() {
        ChoiceListDialog dialog = ChoiceListDialog.newInstance(this.context.getString(R.string.follow_us_header));
        dialog.setListAdapter(createAdapterForFollowUs());
        // which is the clicked row index, and any index other than the three positions does
        // nothing.
        dialog.setOnListItemClickAction((dialogInterface, which) -> {
            if (which == FacebookPosition) {
                showUrl(AppInfo.FacebookAddress);
            } else if (which == TwitterPosition) {
                showUrl(AppInfo.TwitterAddress);
            } else if (which == GooglePlusPosition) {
                showUrl(AppInfo.GooglePlusAddress);
            }

        });
        dialog.setCloseButtonText(this.context.getString(R.string.common_close));
        dialog.show(((FragmentActivity) this.context).getSupportFragmentManager(), null);
    }

    /**
     * Labels are inserted in position order into an empty adapter, so each lands exactly at its
     * constant index.
     */
    private ArrayAdapter<String> createAdapterForFollowUs() {
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        arrayAdapter.insert(context.getString(R.string.follow_us_facebook), FacebookPosition);
        arrayAdapter.insert(context.getString(R.string.follow_us_twitter), TwitterPosition);
        arrayAdapter.insert(context.getString(R.string.follow_us_google_plus), GooglePlusPosition);
        return arrayAdapter;
    }

    private void showUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        safedk_Context_startActivity(this.context, intent);
    }

    /**
     * Never shows once the user has accepted. After a decline it shows only when the counter is a
     * multiple of 100 (0, 100, 200). Otherwise it shows at 3 and at every multiple of 10, for
     * example at 3, 10 and 20 but not at 5.
     */
    public void checkIfMarkApplicationDialogShouldShow() {
        if (SettingsManager.getApplicationMarkClickYes())
            return;

        boolean isNo = SettingsManager.getApplicationMarkClickNo();
        int openingCounter = SettingsManager.getOpeningCounterApplication();

        if (isNo) {
            if (openingCounter % 100 == 0) {
                showMarkApplicationDialog();
            }
        } else if (openingCounter == 3 || openingCounter % 10 == 0) {
            showMarkApplicationDialog();
        }
    }

    public void showNewVersionInfoDialog() {
        try {
            // The stored version is updated before the dialog check, so a given newer code runs
            // the check once. For example, a stored 100 becomes 159 and the dialog shows, while a
            // stored -1 or 120 is updated with no dialog.
            int versionCode = 159;
            int lastVersionCode = SettingsManager.getLastVersion();
            if (versionCode > lastVersionCode) {
                SettingsManager.setLastVersion(versionCode);
                if (lastVersionCode < 109 && lastVersionCode != -1) {
                    InformationCloseDialog closeDialog = InformationCloseDialog.newInstance(context.getString(R.string.whats_new), context.getString(R.string.version_information_2_2));
                    closeDialog.show(getActivity().getSupportFragmentManager(), "InformationCloseDialogTag");
                }
            }
        } catch (Exception ex) {

        }
    }

    private void showMarkApplicationDialog() {
        MarkApplicationDialog markApplicationDialog = MarkApplicationDialog.newInstance(context.getString(R.string.mark_application_text));
        // Accepting stores the yes flag and opens the store page. Declining stores the no flag,
        // which moves the prompt to the every-100 schedule.
        markApplicationDialog.setPositiveAction((dialogInterface, i) -> markApplicationClickYes());
        markApplicationDialog.setNegativeAction((dialogInterface, i) -> {
            SettingsManager.setApplicationMarkClickNo(true);
            markApplicationDialog.dismiss();
        });
        markApplicationDialog.show(getActivity().getFragmentManager(), "MarkApplicationDialogTag");
    }

    public void markApplicationClickYes() {
        SettingsManager.setApplicationMarkClickYes(true);
        // Fills the package name into the market link template, so the app's own listing opens.
        showUrl(String.format(AppInfo.GooglePlayAppAddress, this.context.getPackageName()));
    }

    /**
     * Logs a fixed debug line, then starts the activity unless the intent is null, in which case
     * nothing happens.
     */
    public static void safedk_Context_startActivity(Context targetContext, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        targetContext.startActivity(intent);
    }

}
