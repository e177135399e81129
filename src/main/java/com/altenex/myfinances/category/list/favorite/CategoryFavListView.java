/*
 * Favourites tab of the category screen. It reuses the flat list's behaviour but fills its list
 * from viewModel.getCategories with true as the second argument, turns multi-selection off, and
 * sends its sort dialog's result to the parent CategoryTabView under the favourites sort code. In
 * picker mode a tap finishes with the category id; otherwise it opens the category save screen.
 */
package com.altenex.myfinances.category.list.favorite;

import android.os.Bundle;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.category.list.flat.CategoryFlatListView;
import com.altenex.myfinances.category.sort.CategorySortDialogFragment;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;

public class CategoryFavListView extends CategoryFlatListView {

    public static CategoryFavListView newInstance(boolean isPickerMode) {
        CategoryFavListView fragment = new CategoryFavListView();
        Bundle args = new Bundle();
        args.putBoolean("IS_PICKER_MODE_ARG", isPickerMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initializeMultiSelector() {
        // With selection off, row taps go straight to onClick below instead of toggling selection.
        getMultiSelector().setSelectable(false);
    }

    @Override
    public void refresh() {
        // A new adapter is built on each refresh, so the list reflects the current categories and
        // picker flag.
        CategoryFavListRecyclerAdapter adapter = new CategoryFavListRecyclerAdapter(viewModel.getCategories(isPickerMode, true), getMultiSelector(), new BaseRecyclerAdapter.IMultiSelectListener<Category>() {
            @Override
            public void setActionMode() {
                //NOP
            }

            @Override
            public void onClick(Category category) {
                if (isPickerMode)
                    finishInPickerMode(category.getId());
                else
                    startCategorySaveFragment(category);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showSortDialog() {
        CategorySortDialogFragment sortDialogFragment = new CategorySortDialogFragment();
        // Assumes the parent fragment is CategoryTabView; that fragment's listener receives the
        // chosen sort option and calls sort on this tab.
        getParentActivity().getAppFragmentManager().startFragment(sortDialogFragment, CategoryTabView.CATEGORY_FAV_LIST_SORT_ACTIVITY_RESULT_CODE, ((CategoryTabView)getParentFragment()).getFragmentTag(), viewModel.getSelectedSortOption());
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategoryFavList);
    }

}
