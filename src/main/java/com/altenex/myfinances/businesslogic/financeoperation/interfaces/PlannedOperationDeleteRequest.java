/*
 * Mutable request naming the repeated operations and the finance operations to remove; it is the
 * argument of IPlannedOperationService.delete. All fields start unset: both lists are null and
 * deleteAllRepeated is false.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import java.util.ArrayList;

public class PlannedOperationDeleteRequest {
    //Operation for delete
    private ArrayList<Long> repeatedIdsToDelete;
    private ArrayList<Long> financeOperationIdsToDelete;
    /**
     * Carried alongside repeatedIdsToDelete; this class does not define how the flag and the list
     * combine.
     */
    private boolean deleteAllRepeated;

    public ArrayList<Long> getRepeatedIdsToDelete() {
        return repeatedIdsToDelete;
    }

    public void setRepeatedIdsToDelete(ArrayList<Long> repeatedIdsToDelete) {
        this.repeatedIdsToDelete = repeatedIdsToDelete;
    }

    public ArrayList<Long> getFinanceOperationIdsToDelete() {
        return financeOperationIdsToDelete;
    }

    public void setFinanceOperationIdsToDelete(ArrayList<Long> financeOperationIdsToDelete) {
        this.financeOperationIdsToDelete = financeOperationIdsToDelete;
    }

    public boolean isDeleteAllRepeated() {
        return deleteAllRepeated;
    }

    public void setDeleteAllRepeated(boolean deleteAllRepeated) {
        this.deleteAllRepeated = deleteAllRepeated;
    }
}
