/*
 * String keys under which the operation filter screen writes its selections and field texts into a
 * saved-state Bundle and reads them back; each key must stay distinct, or one field would
 * overwrite another.
 */
package com.altenex.myfinances.financeoperation.filter;

public class OperationFilterCriteriaTag {
    public static final String INCOME_TAG = "OPERATION_INCOME_CHECKED";
    public static final String EXPENSE_TAG = "OPERATION_EXPENSE_CHECKED";
    public static final String CATEGORY_TAG = "OPERATION_CATEGORY";
    public static final String ACCOUNT_TAG = "OPERATION_ACCOUNT";
    public static final String DATE_FROM_TAG = "OPERATION_DATE_FROM";
    public static final String DATE_TO_TAG = "OPERATION_DATE_TO";
    public static final String AMOUNT_FROM_TAG = "OPERATION_AMOUNT_FROM";
    public static final String AMOUNT_TO_TAG = "OPERATION_AMOUNT_TO";
    public static final String TAGS_TAG = "TAGS";
}
