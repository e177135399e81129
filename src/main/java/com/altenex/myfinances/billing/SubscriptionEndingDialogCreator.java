/*
 * Shows a dialog warning that a free trial or paid subscription ends soon, with the remaining day
 * count formatted into the message. The positive button opens the buy screen through
 * HomeActivity.showBuyPremium, while "later" only closes the dialog.
 */
package com.altenex.myfinances.billing;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.billing.interfaces.ShouldShowSubscriptionEndingInfoResult;
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService;

public class SubscriptionEndingDialogCreator {
    /**
     * The show listener reports the day count to subscriptionService.onDialogShowed when the
     * dialog actually appears, not when it is built.
     */
    public static void showDialog(HomeActivity activity, SubscriptionService subscriptionService, ShouldShowSubscriptionEndingInfoResult checkResult) {
        // Prepare the content of the dialog
        String dialogMessage = String.format(
                activity.getString(checkResult.isFreeTrial() ? R.string.subscription_free_ending_dialog : R.string.subscription_premium_ending_dialog),
                checkResult.getSubscriptionEndingInDays());
        // Trial users see a buy label and paid users a renew label, yet both buttons call the same
        // showBuyPremium.
        int okButtonId = checkResult.isFreeTrial() ? R.string.common_buy : R.string.subscription_renew;

        // Show the dialog
        new MaterialDialog.Builder(activity)
                .content(dialogMessage)
                .negativeColor(activity.getResources().getColor(R.color.grey700))
                .negativeText(R.string.button_later)
                .positiveText(okButtonId)
                .positiveColor(activity.getResources().getColor(R.color.base_theme_color_green))
                .onPositive((dialog, which) -> {
                    activity.showBuyPremium();
                })
                .showListener(dialog -> subscriptionService.onDialogShowed(checkResult.getSubscriptionEndingInDays()))
                .show();
    }
}
