/*
 * Body of the subscription purchase call: product code and payment id.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class BillingPurchaseSubscriptionRequest {
    public String externalCode;
    public String paymentId;
}
