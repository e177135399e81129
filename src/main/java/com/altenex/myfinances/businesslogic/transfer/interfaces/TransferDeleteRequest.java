/*
 * Carries the transfer ids that TransferService.delete loads and removes one by one; an id with no
 * row is skipped.
 */
package com.altenex.myfinances.businesslogic.transfer.interfaces;

import java.util.ArrayList;

public class TransferDeleteRequest {
    private ArrayList<Long> transferIds;

    public ArrayList<Long> getTransferIds() {
        return transferIds;
    }

    public void setTransferIds(ArrayList<Long> transferIds) {
        this.transferIds = transferIds;
    }
}
