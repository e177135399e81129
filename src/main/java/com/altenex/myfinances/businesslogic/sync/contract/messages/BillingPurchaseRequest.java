/*
 * Body of the billing purchase call: order, product code and payment id.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class BillingPurchaseRequest {
    public String orderId;
    public String externalCode;
    public String paymentId;
}
