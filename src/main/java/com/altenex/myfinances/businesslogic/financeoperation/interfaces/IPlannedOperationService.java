package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

/**
 * Lists planned operations for a period and deletes them along with their linked finance
 * operations.
 */
public interface IPlannedOperationService {
    PlannedQueryResults getPlannedList(PlannedOperationSearchCriteria criteria);

    /**
     * Deletes repeated operations and finance operations given in the PlannedOperationDeleteRequest
     */
    void delete(PlannedOperationDeleteRequest request);
}
