/*
 * Pairs a list of save parameters with a list of local ids to delete. Either list may be null when
 * the source collection was absent, and the getters return the stored lists themselves.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import java.util.ArrayList;

public class FullSyncData<T>
{
    private ArrayList<T> dataToSave;
    private ArrayList<Long> dataToDelete;

    public FullSyncData(ArrayList<T> dataToSave, ArrayList<Long> dataToDelete)
    {

        this.dataToSave = dataToSave;
        this.dataToDelete = dataToDelete;
    }

    public ArrayList<T> getDataToSave()
    {
        return dataToSave;
    }

    public ArrayList<Long> getDataToDelete()
    {
        return dataToDelete;
    }
}
