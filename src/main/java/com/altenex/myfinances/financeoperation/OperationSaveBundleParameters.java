/*
 * Bundle key names used by the operation save screens. OperationBaseSaveFragment writes and reads
 * every key except OPERATION_ID_KEY when saving and restoring its form state.
 */
package com.altenex.myfinances.financeoperation;

public class OperationSaveBundleParameters {
    public static final String OPERATION_ID_KEY = "OPERATION_ID_KEY";
    public static final String CURRENT_AMOUNT_BUNDLE = "CURRENT_AMOUNT_KEY";
    public static final String OPERATION_DATE = "OPERATION_DATE_KEY";
    public static final String CATEGORY_ID = "CATEGORY_ID_KEY";
    public static final String TITLE = "TITLE_KEY";
    public static final String NOTE = "NOTE_KEY";
    public static final String ACCOUNT_ID = "ACCOUNT_ID_KEY";
    public static final String END_DATE = "END_DATE_KEY";
    public static final String FREQUENCY = "FREQUENCY_KEY";
}
