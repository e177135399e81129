package com.altenex.myfinances.infrastructure;

/**
 * Provides actions flags to use by {@link android.content.Intent}
 */
public class ActionFlags {

    //TODO move action flags to some class that represents MainActivity properties
    public static final String START_APP_FROM_OTHER_PLACE = "START_APP_FROM_OTHER_PLACE";
    /**
     * Matches the platform's launcher action string, so intents built with it resolve like a
     * normal launcher start.
     */
    public static final String MAIN = "android.intent.action.MAIN";

}
