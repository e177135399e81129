/*
 * Serializable request for the transfer save screen: a transferId means editing that transfer,
 * otherwise an accountId preselects the source account and a null request starts blank.
 */
package com.altenex.myfinances.transfer.save;

import java.io.Serializable;

public class TransferSaveFragmentRequest implements Serializable {
    private Long accountId;
    private Long transferId;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setTransferId(Long transferId) {
        this.transferId = transferId;
    }

    public Long getTransferId() { return transferId; }
}
