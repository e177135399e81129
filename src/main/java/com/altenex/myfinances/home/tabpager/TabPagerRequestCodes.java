/*
 * Holds integer request and result codes, 2 through 12 with no value repeated, for screens that
 * start activities or fragments and match on the code that comes back. The value 7 also appears as
 * a literal in NavigationDrawerFragmentFactory.
 */
package com.altenex.myfinances.home.tabpager;

public class TabPagerRequestCodes {
    public static final int OPERATION_FILTER_REQUEST_CODE = 2;
    public static final int OPERATION_SAVE_ACTIVITY_RESULT_CODE = 3;
    public static final int OPERATION_ACCOUNT_RESULT_CODE = 4;
    public static final int OPERATION_FORCE_REFRESH_RESULT_CODE = 5;
    public static final int SORT_REQUEST_CODE = 6;
    public static final int REDIRECT_TO_HOME_REQUEST_CODE = 7;
    public static final int ACCOUNT_SAVE_RESULT_CODE = 8;
    public static final int PIN_REQUIRED_REQUEST_CODE = 9;
    public static final int PIN_ENABLED_REQUEST_CODE = 10;
    public static final int FINGERPRINT_ENABLE_REQUEST_CODE = 11;
    public static final int FINGERPRINT_DISABLE_REQUEST_CODE = 12;
}
