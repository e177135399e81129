/*
 * Template save input that adds nothing to FinanceOperationSaveParameters, so it inherits those
 * fields and validate unchanged.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

public class TemplateSaveParameters extends FinanceOperationSaveParameters {
    public TemplateSaveParameters(){

    }
}
