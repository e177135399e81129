/*
 * Lists categories in a flat list inside a parent CategoryTabView, in one of two modes: as a
 * manager that opens, multi-selects and deletes categories, or as a picker that hands the tapped
 * category's id to the parent. Picker mode is read from the fragment arguments before the base
 * controls are set up, because it decides whether rows are selectable and which categories are
 * fetched. Each refresh builds a new adapter from CategoryFlatListViewModel and wires row clicks
 * to either picking or opening CategorySaveFragment. After a favorite change or a deletion is
 * saved through the view model, the parent is asked to refresh its other tabs.
 */
package com.altenex.myfinances.category.list.flat;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.category.manage.CategorySaveFragment;
import com.altenex.myfinances.category.sort.CategorySortDialogFragment;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseListWithFabFragment;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;

import java.util.ArrayList;

public class CategoryFlatListView extends BaseListWithFabFragment {

    /**
     * Outlives each adapter, so the chosen sort index carries over from one refresh to the next.
     */
    protected CategoryFlatListViewModel viewModel = new CategoryFlatListViewModel();
    protected boolean isPickerMode;
    protected static final String IS_PICKER_MODE_ARG = "IS_PICKER_MODE_ARG";

    /**
     * The mode goes into the arguments bundle rather than only a field, so it is still there when
     * the system recreates the fragment.
     */
    public static CategoryFlatListView newInstance(boolean isPickerMode) {
        CategoryFlatListView fragment = new CategoryFlatListView();

        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_PICKER_MODE_ARG, isPickerMode);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * With no arguments or no key, isPickerMode keeps its default of false.
     */
    private void initFromArguments(){
        if(getArguments() == null)
            return;

        if(getArguments().containsKey(IS_PICKER_MODE_ARG))
            isPickerMode = getArguments().getBoolean(IS_PICKER_MODE_ARG, false);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        // Reads the mode before super so isPickerMode is already set when the base setup runs.
        initFromArguments();
        super.initializeControls(view, savedInstanceState);
    }

    @Override
    protected void initializeMultiSelector() {
        // In picker mode rows cannot be selected, so a tap can only pick.
        getMultiSelector().setSelectable(!isPickerMode);
    }

    /**
     * Gets the fragment title.
     *
     * @param context Context
     */
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_category_list);
    }

    /**
     * Requires the parent fragment to be a CategoryTabView, as the cast does.
     */
    protected void finishInPickerMode(Long id) {
        CategoryTabView categoryTabFragment =((CategoryTabView)getParentFragment());
        categoryTabFragment.finishInPickerMode(id);
    }

    /**
     * Ends any multi-selection before navigating. A null category opens the save screen with a
     * null id, which creates a new category; otherwise the id of the category to edit is passed.
     */
    protected void startCategorySaveFragment(Category category) {
        finishActionMode();

        // The result goes to the parent tab, which listens for it and refreshes every tab.
        getParentActivity().getAppFragmentManager().startFragment(new CategorySaveFragment(),
                1,
                ((CategoryTabView)getParentFragment()).getFragmentTag(),
                category == null ? null : category.getId());
    }

    @Override
    protected void onCommonAddBtnClick() {
        startCategorySaveFragment(null);
    }

    @Override
    protected int getActionMenuResId() {
        return R.menu.category_list_cab;
    }

    @Override
    protected boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Any item other than delete falls back to the options-menu handler.
        if(itemId != R.id.category_delete_action){
            return super.onOptionsItemSelected(menuItem);
        }

        delete();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the sort item never shows.
        setHasOptionsMenu(true);

    }

    @Override
    public void refresh(){

        // isPickerMode doubles as the withDefault flag, so the default category is listed only
        // when picking. The second argument, false, asks for all categories rather than only
        // favorites.
        ArrayList<Category> list = viewModel.getCategories(isPickerMode, false);
        // A new adapter is built on each refresh. Its listener's setActionMode passes the start of
        // multi-selection back to this fragment.
        CategoryFlatListRecyclerAdapter adapter = new CategoryFlatListRecyclerAdapter(list, getMultiSelector(), new CategoryFlatListRecyclerAdapter.ICategoryActionListener() {

            @Override
            public void setActionMode() {
                CategoryFlatListView.this.setActionMode();
            }

            @Override
            public void onClick(Category category) {
                if(isPickerMode) {
                    finishInPickerMode(category.getId());
                }
                else {
                    startCategorySaveFragment(category);
                }
            }

            @Override
            public void onFavoriteChange(Category category, boolean isFavorite) {
                viewModel.setFavorite(category, isFavorite);
                CategoryTabView categoryTabFragment =((CategoryTabView)getParentFragment());
                // Passes this class's canonical name to refershOthers. The star in this tab was
                // already redrawn by the adapter.
                categoryTabFragment.refershOthers(CategoryFlatListView.this.getClass().getCanonicalName());
            }
        });

        // The empty state is taken from the new adapter's count before the adapter is attached.
        showNoData(adapter.getItemCount() == 0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns whatever adapter refresh last attached, so it is only valid after refresh has run.
     */
    private CategoryFlatListRecyclerAdapter getAdapter(){
        return (CategoryFlatListRecyclerAdapter)recyclerView.getAdapter();
    }

    /**
     * Sorting happens in the view model while fetching, so a change of index needs a full reload.
     */
    public void sort(int selectedSortOptionIndex){
        viewModel.setSelectedSortOption(selectedSortOptionIndex);
        refresh();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategoryFlatList);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_category_list;
    }

    @Override
    public String getFragmentTag() {
        return "5594642f-a5c7-44b5-a18c-f016fd56293a";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The base menu items are inflated first, then the category list items are added after
        // them.
        onSuperCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.category_list, menu);
    }

    public void onSuperCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id != R.id.category_sort_action) {
           return super.onOptionsItemSelected(item);
        }

        showSortDialog();
        return true;
    }

    public void showSortDialog() {
        CategorySortDialogFragment categoryFragment = new CategorySortDialogFragment();
        // As with the save screen, the result goes to the parent tab's tag; the current sort index
        // is passed along with it.
        getParentActivity().getAppFragmentManager().startFragment(categoryFragment,
                2,
                ((CategoryTabView)getParentFragment()).getFragmentTag(),
                viewModel.getSelectedSortOption());
    }

    /**
     * The positions index into the list built by the last refresh, so they must be read before any
     * reload.
     */
    private ArrayList<Category> getSelectedCategies(){
        ArrayList<Category> selectedCategories = new ArrayList<>();

        for (int position : getMultiSelector().getSelectedPositions()) {
            Category category = getAdapter().getItems().get(position);
            selectedCategories.add(category);
        }

        return selectedCategories;
    }

    /**
     * The selection is captured once, before the dialog opens, and both dialog branches delete
     * that same list.
     */
    private void delete(){
        ArrayList<Category> selectedCategories = getSelectedCategies();


        // Only the message differs. A separate warning is shown when a parent category is among
        // those selected.
        if(viewModel.isAtLeastOneParentCategory(selectedCategories)){
            ConfirmationDialog confirmDialog = ConfirmationDialog.newInstance(getString(R.string.category_list_deactivate_subcategories_confirmation));
            confirmDialog.setPositiveAction((dialog, whichButton) -> {
                // finishActionMode clears the selection before refresh rebuilds the list from the
                // service.
                viewModel.delete(selectedCategories);
                finishActionMode();
                refresh();
                // The other tabs stay alive in the pager and would still list the deleted ones.
                ((CategoryTabView) getParentFragment()).refershOthers(CategoryFlatListView.this.getClass().getCanonicalName());
            });
            confirmDialog.setNegativeBtnLabel(getString(R.string.button_cancel));
            confirmDialog.setPositiveBtnLabel(getString(R.string.common_delete));
            confirmDialog.show(getFragmentManager(), "ConfirmationDialogTag");
        }
        else {
            ConfirmationDialog confirmDialog = ConfirmationDialog.newInstance(getString(R.string.category_list_deactivate_checked_confirmation));
            confirmDialog.setPositiveAction((dialog, whichButton) -> {
                viewModel.delete(selectedCategories);
                finishActionMode();
                refresh();
                // The other tabs stay alive in the pager and would still list the deleted ones.
                ((CategoryTabView) getParentFragment()).refershOthers(CategoryFlatListView.this.getClass().getCanonicalName());
            });
            confirmDialog.setNegativeBtnLabel(getString(R.string.button_cancel));
            confirmDialog.setPositiveBtnLabel(getString(R.string.common_delete));
            confirmDialog.show(getFragmentManager(), "ConfirmationDialogTag");
        }

    }
}
