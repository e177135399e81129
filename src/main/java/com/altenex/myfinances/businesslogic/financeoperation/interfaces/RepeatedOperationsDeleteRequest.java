/*
 * Input for IRepeatedOperationService.delete, carrying the repeated ids and a deleteAll flag, both
 * fixed in the constructor. The list reference is kept as given.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import java.util.ArrayList;

public class RepeatedOperationsDeleteRequest {
    private ArrayList<Long> repeatedIds;
    private boolean deleteAll;

    public RepeatedOperationsDeleteRequest(ArrayList<Long> repeatedIds, boolean deleteAll) {
        this.repeatedIds = repeatedIds;
        this.deleteAll = deleteAll;
    }

    public ArrayList<Long> getRepeatedIds() {
        return repeatedIds;
    }

    public boolean isDeleteAll() {
        return deleteAll;
    }
}
