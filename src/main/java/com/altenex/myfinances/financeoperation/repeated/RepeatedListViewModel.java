/*
 * Sits between the list fragment and the repeated operation service. It loads all repeated
 * operations, builds the two-entry delete choice list, and turns the position the user clicked
 * into a delete request. The position of the "all" entry is shared between building the list and
 * reading the choice.
 */
package com.altenex.myfinances.financeoperation.repeated;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IRepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedOperationsDeleteRequest;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;

import java.util.ArrayList;

public class RepeatedListViewModel {

    private IRepeatedOperationService repeatedOperationService = new RepeatedOperationService();

    /**
     * This is the index of the "all" entry in createAdapterForDeleteChoice, and also the value
     * deleteCheckedItems compares against.
     */
    private final int positionOfDeleteAll = 1;

    public ArrayList<FinanceOperationRepeated> getRepeatedOperations() {
        return repeatedOperationService.getAll();
    }

    public void deleteCheckedItems(ArrayList<Long> repeatedIds, int positionOfMenuItemClicked) {
        // Position 0, future operations, gives deleteAll false. Position 1 gives true.
        boolean deleteAll = positionOfMenuItemClicked == positionOfDeleteAll;
        RepeatedOperationsDeleteRequest request = new RepeatedOperationsDeleteRequest(repeatedIds, deleteAll);
        repeatedOperationService.delete(request);
    }

    public ArrayAdapter<String> createAdapterForDeleteChoice(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        // Entries are inserted at explicit indexes, so the future entry stays at 0 and the "all"
        // entry at 1.
        adapter.insert(context.getString(R.string.repeated_edit_future_operations), 0);
        adapter.insert(context.getString(R.string.repeated_edit_all), positionOfDeleteAll);

        return adapter;
    }
}
