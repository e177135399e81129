/*
 * A category tab fragment that shows the same categories as the flat list, reordered into parent
 * and child groups. refresh builds the ordered list, puts it in a new flat-list adapter, and sends
 * clicks, selection and favourite changes back to this fragment. A favourite change also asks the
 * parent tab container to refresh its other tabs.
 */
package com.altenex.myfinances.category.list.tree;

import android.os.Bundle;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.category.list.flat.CategoryFlatListRecyclerAdapter;
import com.altenex.myfinances.category.list.flat.CategoryFlatListView;
import com.altenex.myfinances.common.FragmentIdentifier;

import java.util.ArrayList;

/**
 * Tree tab: the flat list reordered so that each main category is followed by its subcategories.
 * Everything else (picker mode, editing, deleting, favourites) works as in the flat list.
 */
public class CategoryTreeListView extends CategoryFlatListView {

    public static CategoryTreeListView newInstance(boolean isPickerMode) {
        CategoryTreeListView fragment = new CategoryTreeListView();
        Bundle args = new Bundle();
        args.putBoolean(IS_PICKER_MODE_ARG, isPickerMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {
        // buildTree receives the view model's list already in its sorted order and keeps that
        // order within each group.
        ArrayList<Category> list = buildTree(viewModel.getCategories(isPickerMode, false));
        CategoryFlatListRecyclerAdapter adapter = new CategoryFlatListRecyclerAdapter(list, getMultiSelector(), new CategoryFlatListRecyclerAdapter.ICategoryActionListener() {

            @Override
            public void setActionMode() {
                // Starting selection is handed to this fragment's own setActionMode.
                CategoryTreeListView.this.setActionMode();
            }

            @Override
            public void onClick(Category category) {
                if (isPickerMode) {
                    finishInPickerMode(category.getId());
                } else {
                    startCategorySaveFragment(category);
                }
            }

            @Override
            public void onFavoriteChange(Category category, boolean isFavorite) {
                // The favourite is saved first, so the other tabs read the new state when they
                // refresh.
                viewModel.setFavorite(category, isFavorite);
                // The cast needs this fragment to be hosted inside a CategoryTabView. Any other
                // parent throws ClassCastException.
                CategoryTabView categoryTabFragment = ((CategoryTabView) getParentFragment());
                // This tab is identified to the container by its canonical class name.
                categoryTabFragment.refershOthers(CategoryTreeListView.this.getClass().getCanonicalName());
            }
        });

        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the sorted order of the main categories and of the subcategories within each of them;
     * subcategories whose main category is not in the list go at the end.
     */
    private ArrayList<Category> buildTree(ArrayList<Category> categories) {
        // Worked example: the input is [Food, Car, Fuel(child of Car), Lunch(child of Food),
        // Gift(child of an absent parent)]. The result is [Food, Lunch, Car, Fuel, Gift].
        ArrayList<Category> result = new ArrayList<>();

        // Each parent scans the whole list for its children, so the cost grows with the square of
        // the list size.
        for (Category parent : categories) {
            if (!parent.isParent()) {
                continue;
            }
            result.add(parent);
            for (Category child : categories) {
                if (!child.isParent() && child.getParentCategoryId() == parent.getId()) {
                    result.add(child);
                }
            }
        }

        for (Category category : categories) {
            // This pass adds the entries not placed yet, in input order. contains depends on
            // Category.equals, and each call scans the result again.
            if (!result.contains(category)) {
                result.add(category);
            }
        }

        return result;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategoryTreeList);
    }
}
