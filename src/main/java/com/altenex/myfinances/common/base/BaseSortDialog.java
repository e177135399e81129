/*
 * Shows a single-choice list of sort options built from the map that the subclass's sort option
 * creator supplies. The request's integer marks the preselected row, and a click finishes the
 * dialog with the clicked row's index. The map is read at the start of onCreateDialog, before the
 * labels are built, so buildListHeader depends on that order.
 */
package com.altenex.myfinances.common.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.action.SortInfo;
import com.altenex.myfinances.common.base.dialogfragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseSortDialog extends BaseDialogFragment<Integer, Integer> {

    private Map<Integer, SortInfo> mapSort;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mapSort = getSortOption();


        holder.parseArguments(getArguments());

        // -1 leaves no row checked, which is the case when the arguments carry no request.
        int selectedOption = -1;

        if (holder.getRequest() != null)
            selectedOption = holder.getRequest();

        return new AlertDialog.Builder(getActivity()).
                setIcon(R.drawable.ic_sort2).
                setTitle(getString(R.string.sort_by)).
                setSingleChoiceItems(buildListHeader(), selectedOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Get the sort by
                        finish(id);
                    }
                }).create();
    }

    public abstract ISortOptionsCreator getSortOptionCreator();

    public Map<Integer, SortInfo> getSortOption() {
        return getSortOptionCreator().createSortOptions();
    }


    private CharSequence[] buildListHeader() {
        //Convert the set to a list so we can sort it
        List<Integer> sortedKeys = new ArrayList(mapSort.keySet());

        // Ascending key order fixes the row order, so row i shows the label of the i-th smallest
        // key.
        Collections.sort(sortedKeys);

        CharSequence[] cs = new CharSequence[mapSort.entrySet().size()];

        int i = 0;

        for (int key : sortedKeys) {
            //get sort info
            SortInfo sortInfo = mapSort.get(key);

            cs[i++] = sortInfo.getDisplayText();

        }

        return cs;
    }


    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return null;
    }

    @Override
    public String getFragmentSubtitle(Context context) {
        return "";
    }
}
