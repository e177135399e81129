/*
 * Common fields of a web API reply: success flag, error text, notification codes and subscription
 * data.
 */
package com.altenex.myfinances.businesslogic.common.rest;

import com.altenex.myfinances.billing.interfaces.SubscriptionResponse;

public class WebApiResponse {
    public boolean isSuccess;
    public String errorMessage;
    public Notification notification;
    public SubscriptionResponse subscription;
}
