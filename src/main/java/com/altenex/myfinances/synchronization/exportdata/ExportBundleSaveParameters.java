/*
 * Key names under which the export screen's filter criteria are written to and read back from a
 * Bundle. Renaming a value means state saved under the old key is no longer found on restore.
 */
package com.altenex.myfinances.synchronization.exportdata;

public class ExportBundleSaveParameters {
    public static final String DATE_FROM = "DATE_FROM_KEY";
    public static final String DATE_TO = "DATE_TO_KEY";
    public static final String AMOUNT_FROM = "AMOUNT_FROM_KEY";
    public static final String AMOUNT_TO = "AMOUNT_TO_KEY";
    public static final String CATEGORY_ID = "CATEGORY_ID_KEY";
    public static final String SELECTED_ACCOUNTS = "ACCOUNTS_SELECTED_KEY";
    public static final String SELECTED_ACCOUNTS_TEXT = "ACCOUNTS_SELECTED_TEXT_KEY";
}
