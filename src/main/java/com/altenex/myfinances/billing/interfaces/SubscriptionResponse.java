/*
 * Holds when the subscription ends and whether it is a free trial.
 */
package com.altenex.myfinances.billing.interfaces;

public class SubscriptionResponse {
    public SubscriptionValidToResponse validTo;
    public boolean isFreeTrial;
}
