/*
 * Sorts NotificationData ascending by its order field by returning the difference of the two
 * values, so lower order comes first.
 */
package com.altenex.myfinances.businesslogic.notification.interfaces;

import com.altenex.myfinances.businesslogic.notification.rest.NotificationData;

import java.util.Comparator;

public class NotificationDataComparator implements Comparator<NotificationData> {

    @Override
    public int compare(NotificationData o1, NotificationData o2) {
        return o1.order - o2.order;
    }
}
