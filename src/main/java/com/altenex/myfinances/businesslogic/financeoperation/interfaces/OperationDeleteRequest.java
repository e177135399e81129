/*
 * Holds the operation ids passed to IFinanceOperationService.delete. The list stays null until
 * setOperationIds is called and is stored by reference.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import java.util.ArrayList;

public class OperationDeleteRequest {
    private ArrayList<Long> operationIds;

    public ArrayList<Long> getOperationIds() {
        return operationIds;
    }

    public void setOperationIds(ArrayList<Long> operationIds) {
        this.operationIds = operationIds;
    }
}
