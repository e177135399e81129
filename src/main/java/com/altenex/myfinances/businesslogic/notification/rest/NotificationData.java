/*
 * Payload for one notification returned by the notification API; a null delay marks it as not
 * delayed.
 */
package com.altenex.myfinances.businesslogic.notification.rest;

import java.util.Date;

public class NotificationData {

    public String code;
    public Date createAt;
    public Date validFrom;
    public Date validTo;
    public Integer delay;
    public int order;
    public String title;
    public String content;
    public String url;

    /**
     * NotificationService adds the delay as a number of days to the date of the last delayed
     * notification.
     */
    public boolean isDelayed(){
        return this.delay != null;
    }
}
