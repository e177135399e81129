/*
 * A serializable request carrying the id of the operation a save screen should open. The id is a
 * boxed Long, so null is accepted without any check.
 */
package com.altenex.myfinances.financeoperation;

import java.io.Serializable;

public class OperationSaveFragmentRequest implements Serializable {
    private Long financeOperationId;

    public OperationSaveFragmentRequest(Long financeOperationId) {
        this.financeOperationId = financeOperationId;
    }

    public void setFinanceOperationId(Long financeOperationId) {
        this.financeOperationId = financeOperationId;
    }

    public Long getFinanceOperationId() {
        return financeOperationId;
    }
}
