/*
 * Keeps the view name in one constant that the create and drop statements share.
 */
package com.altenex.myfinances.database;

public final class ViewDefinition {

    public static final String FINANCE_OPERATION_IN_ACCOUNT_CONTEXT_NAME = "FinanceOperationInAccountContextV";

    private ViewDefinition() {
    }
}
