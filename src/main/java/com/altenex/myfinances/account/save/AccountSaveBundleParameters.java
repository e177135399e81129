/*
 * Bundle keys under which the account save screen keeps its name, opening amount and date.
 */
package com.altenex.myfinances.account.save;

public class AccountSaveBundleParameters {

    public final static String ACCOUNT_NAME = "ACCOUNT_NAME";
    public final static String ACCOUNT_AMOUNT_OPEN = "AMOUNT_OPEN";
    public final static String ACCOUNT_DATE_OPEN = "DATE_OPEN";

}
