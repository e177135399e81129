/*
 * Bundle keys that TransferFilterFragment uses to save and restore each filter field's value
 * across state changes.
 */
package com.altenex.myfinances.transfer.filter;

public class TransferFilterCriteriaTag {
    //region Consts
    public static final String ACCOUNT_TAG = "OPERATION_ACCOUNT";
    public static final String DATE_FROM_TAG = "OPERATION_DATE_FROM";
    public static final String DATE_TO_TAG = "OPERATION_DATE_TO";
    public static final String AMOUNT_FROM_TAG = "OPERATION_AMOUNT_FROM";
    public static final String AMOUNT_TO_TAG = "OPERATION_AMOUNT_TO";
    //endregion
}
