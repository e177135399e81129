/*
 * A one-off finance operation, built on the shared operation base with its repeated flag set to
 * false.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

public class FinanceOperation extends OperationBase {
    public FinanceOperation() { super(false); }
}
