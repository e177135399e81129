/*
 * Holds the decision on whether to show a subscription-ending notice, along with the end date, the
 * days remaining and the free-trial flag for when it should be shown. Instances come from the two
 * factories, and callers read the values through the getters.
 */
package com.altenex.myfinances.businesslogic.billing.interfaces;

import java.util.Date;

public class ShouldShowSubscriptionEndingInfoResult {
    private boolean shouldShow;
    private Date subscriptionEndingDate;
    private int subscriptionEndingInDays;
    private boolean isFreeTrial;
    
    /**
     * The date, days and free-trial fields keep their defaults here (null, 0 and false), so they
     * carry meaning only when isShouldShow is true.
     */
    public static ShouldShowSubscriptionEndingInfoResult No(){
        ShouldShowSubscriptionEndingInfoResult result = new ShouldShowSubscriptionEndingInfoResult();
        result.shouldShow = false;
        return result;
    }
    
    /**
     * Stores the given values as passed; the Date reference is kept, not copied.
     */
    public static ShouldShowSubscriptionEndingInfoResult Yes(Date subscriptionEndingDate, int subscriptionEndingInDays,boolean isFreeTrial){
        ShouldShowSubscriptionEndingInfoResult result = new ShouldShowSubscriptionEndingInfoResult();
        result.shouldShow = true;
        result.isFreeTrial = isFreeTrial;
        result.subscriptionEndingDate = subscriptionEndingDate;
        result.subscriptionEndingInDays = subscriptionEndingInDays;
        return result;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public Date getSubscriptionEndingDate() {
        return subscriptionEndingDate;
    }

    public void setSubscriptionEndingDate(Date subscriptionEndingDate) {
        this.subscriptionEndingDate = subscriptionEndingDate;
    }

    public int getSubscriptionEndingInDays() {
        return subscriptionEndingInDays;
    }

    public void setSubscriptionEndingInDays(int subscriptionEndingInDays) {
        this.subscriptionEndingInDays = subscriptionEndingInDays;
    }

    public boolean isFreeTrial() {
        return isFreeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        isFreeTrial = freeTrial;
    }
}
