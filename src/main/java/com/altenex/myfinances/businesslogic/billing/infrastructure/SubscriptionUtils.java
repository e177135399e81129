/*
 * Converts a seconds-from-now count to whole days, truncating toward zero; for example, 172799
 * seconds gives 1 day.
 */
package com.altenex.myfinances.businesslogic.billing.infrastructure;

import java.util.concurrent.TimeUnit;

public class SubscriptionUtils {

    public static int secondsToDays(float secondsFromNow){
        return (int) TimeUnit.SECONDS.toDays((long) secondsFromNow);
    }

    public static int secondsToDays(double secondsFromNow){
        return secondsToDays((float)secondsFromNow);
    }
}
