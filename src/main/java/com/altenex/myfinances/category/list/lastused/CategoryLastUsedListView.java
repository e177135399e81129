/*
 * A category tab fragment built on the flat list view. newInstance passes the picker flag through
 * fragment arguments. refresh shows the view model's last-used categories in a new adapter each
 * time. A click either returns the category id in picker mode or opens the category for editing.
 * Selection is turned off, and the base menu is shown without this class's sort items.
 */
package com.altenex.myfinances.category.list.lastused;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.category.list.favorite.CategoryFavListRecyclerAdapter;
import com.altenex.myfinances.category.list.flat.CategoryFlatListView;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;

/**
 * Last used tab: categories in the order they were last used, without selection, star or sort.
 */
public class CategoryLastUsedListView extends CategoryFlatListView {

    /**
     * The flag goes into the arguments bundle, which Android keeps when the fragment is recreated.
     */
    public static CategoryLastUsedListView newInstance(boolean isPickerMode) {
        CategoryLastUsedListView fragment = new CategoryLastUsedListView();
        Bundle args = new Bundle();
        args.putBoolean(IS_PICKER_MODE_ARG, isPickerMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initializeMultiSelector() {
        // Replaces the base set-up; here the shared selector is only made not selectable.
        getMultiSelector().setSelectable(false);
    }

    @Override
    public void refresh() {
        // A new adapter is built on every refresh from the current last-used list.
        CategoryFavListRecyclerAdapter adapter = new CategoryFavListRecyclerAdapter(viewModel.getLastUsedCategories(), getMultiSelector(), new BaseRecyclerAdapter.IMultiSelectListener<Category>() {
            // Left empty because nothing in this tab can be selected.
            @Override
            public void setActionMode() {
                //NOP
            }

            @Override
            public void onClick(Category category) {
                // In picker mode, the click hands the id back to the caller; otherwise it opens
                // the edit screen.
                if (isPickerMode)
                    finishInPickerMode(category.getId());
                else
                    startCategorySaveFragment(category);
            }
        });

        // The empty state depends on the new adapter's item count, checked before it is attached.
        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The usage order is the point of this tab, so the sort menu is left out.
        onSuperCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategoryLastUsedList);
    }
}
