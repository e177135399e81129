/*
 * Lists only uncategorized finance operations by reusing the history list with a narrowed data
 * source, and supplies this screen's title, analytics screen name and fragment tag.
 */
package com.altenex.myfinances.uncategorizedoperation;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.history.HistoryListView;

import java.util.ArrayList;

public class UncategorizedListView extends HistoryListView {

    @Override
    public String getFragmentTitle(Context context){
        return context.getString(R.string.title_activity_uncategorized_operations);
    }

    @Override
    protected ArrayList<FinanceOperation> getOperations() {
        // Called before every read on the same view model, so the following getOperations call
        // runs after the uncategorized criteria are prepared.
        viewModel.prepareFilterCriteriaForUncategorized();

        return viewModel.getOperations();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Uncategorized);
    }

    @Override public String getFragmentTag() {
        return "ff3a32f4-f07c-4d82-8c63-7981f8b0bcd5";
    }
}
