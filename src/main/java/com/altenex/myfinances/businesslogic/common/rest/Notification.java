package com.altenex.myfinances.businesslogic.common.rest;

import java.util.ArrayList;

/**
 * Error and warning codes returned with a web API response; either list may be null.
 */
public class Notification {
    public ArrayList<Integer> errorCodes;
    public ArrayList<Integer> warningCodes;

    /**
     * Get first error, or 0 if there is none
     */
    public int getFirstError(){
        // Null and empty lists both count as no error, so 0 means none.
        if(errorCodes != null && errorCodes.size() > 0){
            return errorCodes.get(0);
        }

        return 0;
    }
}
