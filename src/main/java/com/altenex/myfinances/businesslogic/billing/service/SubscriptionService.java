/*
 * Saves the subscription state from a response into AuthPreferences and later decides from it when
 * to show a subscription-ending notice. storeSubscriptionDetails writes the seconds left, the end
 * date and the free-trial flag. shouldShowSubscriptionEndingInfoResult reads these back together
 * with a stored marker that onDialogShowed sets, so the marker limits repeat notices. A marker of
 * -1 means no notice has been recorded in the current final-week window.
 */
package com.altenex.myfinances.businesslogic.billing.service;

import com.altenex.myfinances.billing.interfaces.SubscriptionResponse;
import com.altenex.myfinances.businesslogic.billing.infrastructure.SubscriptionUtils;
import com.altenex.myfinances.businesslogic.billing.interfaces.ShouldShowSubscriptionEndingInfoResult;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.settings.AuthPreferences;

public class SubscriptionService {

    private AuthPreferences mAuthPreferences;

    public SubscriptionService(AuthPreferences authPreferences){
        mAuthPreferences = authPreferences;
    }

    public SubscriptionService(){
        this(new AuthPreferences());
    }

    public void storeSubscriptionDetails(SubscriptionResponse response){
        if(response == null)
            return;

        mAuthPreferences.setSubscriptionEndingSeconds(response.validTo.secondsFromNow);
        mAuthPreferences.setKeySubscriptionEndingDate(response.validTo.date);
        mAuthPreferences.setKeySubscriptionIsFreeTrial(response.isFreeTrial);

        int daysToSubscriptionEnding = SubscriptionUtils.secondsToDays(response.validTo.secondsFromNow);
        int subscriptionEndingDaysToShowInfo = mAuthPreferences.getSubscriptionEndingDaysInfoShow();

        // Once more than 7 days remain again, the marker goes back to -1 so the final-week notices
        // can show anew.
        if(daysToSubscriptionEnding > 7 && subscriptionEndingDaysToShowInfo != -1){
            mAuthPreferences.setSubscriptionEndingDaysInfoShow(-1);
        }
    }

    public ShouldShowSubscriptionEndingInfoResult shouldShowSubscriptionEndingInfoResult() {
        int daysToSubscriptionEnding = SubscriptionUtils.secondsToDays(mAuthPreferences.getSubscriptionEndingSeconds());
        if(daysToSubscriptionEnding > 7){
            return ShouldShowSubscriptionEndingInfoResult.No();
        }
        int subscriptionEndingDaysToShowInfo = mAuthPreferences.getSubscriptionEndingDaysInfoShow();
        // No notice has been recorded yet in the last week, so the first one is shown.
        if(subscriptionEndingDaysToShowInfo == -1 || subscriptionEndingDaysToShowInfo > 7){
            return ShouldShowSubscriptionEndingInfoResult.Yes(mAuthPreferences.getSubscriptionEndingDate(),
                    daysToSubscriptionEnding,mAuthPreferences.isSubscriptionFreeTrial());
        }else{
            // With a marker from 0 to 7, a second notice shows only when fewer than 2 days remain
            // and the earlier marker was 2 or more; for example, marker 5 with 1 day left shows,
            // while marker 1 never shows again.
            if(daysToSubscriptionEnding < 2 && subscriptionEndingDaysToShowInfo >= 2){
                return ShouldShowSubscriptionEndingInfoResult.Yes(mAuthPreferences.getSubscriptionEndingDate(),
                        daysToSubscriptionEnding,mAuthPreferences.isSubscriptionFreeTrial());
            }
            else{
                return ShouldShowSubscriptionEndingInfoResult.No();
            }
        }
    }

    public void onDialogShowed(int value){
        mAuthPreferences.setSubscriptionEndingDaysInfoShow(value);
    }

    public boolean isSubscriptionWithoutAds() {
        return SettingsManager.isSyncEnabled() &&  !mAuthPreferences.isSubscriptionFreeTrial() && mAuthPreferences.getSubscriptionEndingSeconds() > 0;
    }
}
