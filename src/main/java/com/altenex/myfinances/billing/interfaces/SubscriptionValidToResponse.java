/*
 * Gives the end of validity both as a date and as seconds from now.
 */
package com.altenex.myfinances.billing.interfaces;

import java.util.Date;

public class SubscriptionValidToResponse {
    public Date date;

    public double secondsFromNow;
}
