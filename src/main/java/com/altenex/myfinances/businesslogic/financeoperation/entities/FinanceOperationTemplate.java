/*
 * A reusable operation preset, built on the shared base with its repeated flag set to false.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

public class FinanceOperationTemplate extends OperationBase {
    public FinanceOperationTemplate() { super(false); }
}
