/*
 * Gathers the account, the signed adjustment amount and a title for a balance adjustment; validate
 * refuses the save when the amount is empty and otherwise succeeds.
 */
package com.altenex.myfinances.businesslogic.account.interfaces;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;

/**
 * Input for a balance adjustment: the signed difference between the wanted and the current
 * balance of the account.
 */
public class BalanceAdjustmentParameters implements Serializable {

    private Long accountId;
    /**
     * Starts as a new Amount, not null, and must stay non-null because validate calls isEmpty on
     * it without a check.
     */
    private Amount adjustmentAmount = new Amount();
    private String title;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Amount getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(Amount adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fails when there is nothing to adjust.
     */
    public OperationResult validate() {
        if (adjustmentAmount.isEmpty()) {
            // The refusal reuses the operation-save message about an amount equal to zero, read
            // from the app's string resources.
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.operation_save_amount_cannot_be_equal_zero));
        }
        return OperationResult.success();
    }
}
