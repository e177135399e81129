/*
 * Adds the id of a saved entity to the base result. CreateForSuccess stores the id and leaves the
 * error message unset; CreateForFailed sets only the message, so getEntityId returns null for a
 * failure.
 */
package com.altenex.myfinances.common.validation;

public class SaveOperationResult extends OperationResult {
    
    //region Members    
    private Long entityId;
    
    //endregion Members
    
    //region Public Methods    

    public Long getEntityId() {
        return this.entityId;
    }
    
    public static SaveOperationResult CreateForSuccess(Long entityId) {
    	SaveOperationResult res = new SaveOperationResult();
        res.entityId = entityId;
        return res;
    }

    public static SaveOperationResult CreateForFailed(String errorMessage) {
    	SaveOperationResult res = new SaveOperationResult();
        res.errorMessage = errorMessage;
        return res;
    }
    
    //endregion Public Methods
}
