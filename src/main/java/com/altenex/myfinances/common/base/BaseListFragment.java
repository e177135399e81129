package com.altenex.myfinances.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.controls.ClearableEditText;
import com.altenex.myfinances.system.MyFinancesApp;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * Base for list screens: wires a RecyclerView, an in-action-bar search mode and a multi-select
 * contextual action bar; back press leaves search mode before anything else.
 */
public abstract class BaseListFragment<TRequest, TResult> extends BaseFragment<TRequest, TResult> implements OnBackPressedListener {
    protected ActionBar actionBar;

    /**
     * The recycler view holding the items.
     */
    protected RecyclerView recyclerView;

    /**
     * The layout holding the no data display.
     */
    protected LinearLayout noData;

    /**
     * The root view for the fragment.
     */
    protected View view;

    /**
     * Indicates if we are in search mode.
     */
    protected boolean isSearchMode = false;

    //holds the menu so it can be cleared when search starts
    protected Menu menu;
    //Multiselector
    private MultiSelector mMultiSelector = new MultiSelector();

    /**
     * Remembered when search starts so stopSearch restores the drawer indicator only if it was on
     * before.
     */
    private boolean wasDrawerIndicatorEnabled;

    /**
     * Null whenever no contextual action bar is showing; setActionMode and finishActionMode rely
     * on this to avoid starting a second one.
     */
    private ActionMode mActionMode;

    /**
     * Gets the action mode menu resource.
     *
     * @return The resource id of the menu.
     */
    protected abstract int getActionMenuResId();

    /**
     * Called when an action item is clicked in the contextual action bar.
     *
     * @param mode The action mode.
     * @param item The item indicating what was selected.
     * @return The result of the click.
     */
    protected abstract boolean onActionItemClicked(ActionMode mode, MenuItem item);

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        // Assumes the hosting activity is a BaseActivity; any other host throws ClassCastException
        // here.
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        //Set the root view.
        this.view = view;
        // The root view is stored first so that anything the superclass or subclasses run during
        // initialization can read it.
        super.initializeControls(view, savedInstanceState);
        // Selection must be enabled before initializeList and refresh, because view holders only
        // attach their selection listeners when the selector is already selectable.
        initializeMultiSelector();
        //initialize the list, configure any controls
        initializeList();
        //Do the work to populate the list
        refresh();
    }

    protected void initializeMultiSelector() {
        getMultiSelector().setSelectable(true);
    }

    /**
     * Every list fragment will hold a recycle view, configure it here.
     */
    protected void initializeList() {
        // Get the views
        noData = view.findViewById(com.altenex.myfinances.R.id.no_data);
        // Layouts for subclasses must contain both no_data and list_recycler, or later calls on
        // these fields fail with NullPointerException.
        recyclerView = view.findViewById(R.id.list_recycler);

        // Lets the list skip re-measuring itself when its contents change, so its size must not
        // depend on the item count.
        recyclerView.setHasFixedSize(true);
        // Set up the layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Adds a one-pixel grey divider between rows, inset by the left and right margin
        // dimensions.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.base_theme_color_grey2))
                .size(1)
                .marginResId(R.dimen.recycler_view_item_divider_margin_left, R.dimen.recycler_view_item_divider_margin_right)
                .build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == com.altenex.myfinances.R.id.action_search) {
            startSearch();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the menu with the search bar; needs onCreateOptionsMenu to have run already, or
     * menu is null.
     */
    protected void startSearch() {

        isSearchMode = true;

        // Clears the options menu so its items do not appear beside the search field.
        menu.clear();

        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.common_search_bar);

        ClearableEditText editText = actionBar.getCustomView().findViewById(R.id.search_text);

        // Every text change re-filters the adapter through onSearch.
        editText.setOnTextChangeListener(this::onSearch);

        // Assumes the host is HomeActivity; the current indicator state is saved before it is
        // turned off.
        wasDrawerIndicatorEnabled = ((HomeActivity) getActivity()).isDrawerIndicatorEnabled();

        ((HomeActivity) getActivity()).setDrawerIndicatorEnabled(false);

        editText.requestFocus();

        // The soft keyboard is shown explicitly because requesting focus alone may not open it.
        InputMethodManager imm = (InputMethodManager) MyFinancesApp.Companion.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Consumes the back press only while searching, so the first back closes search and the next
     * one goes to the activity.
     */
    @Override
    public boolean onBackPressed() {
        if (isSearchMode) {
            stopSearch();
            return true;
        }
        return false;
    }

    /**
     * Does nothing outside search mode, so it can be called freely, for example from
     * onBeforeFinish.
     */
    public void stopSearch() {

        if (!isSearchMode) {
            return;
        }

        actionBar.setDisplayShowCustomEnabled(false);
        // refreshMenu current action bar to reset everything from scratch
        actionBar.invalidateOptionsMenu();
        if (wasDrawerIndicatorEnabled) {
            ((HomeActivity) getActivity()).setDrawerIndicatorEnabled(true);
        }

        isSearchMode = false;

        ((BaseRecyclerAdapter) recyclerView.getAdapter()).search(null);

        // The keyboard can only be hidden through a focused view's window token, so nothing is
        // done when no view has focus.
        View currentFocus = getActivity().getCurrentFocus();

        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) MyFinancesApp.Companion.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Change the visibility of the no data view.
     *
     * @param visible Set the no data text view visibility to visible if true otherwise false.
     */
    protected void showNoData(boolean visible) {
        // Exactly one of the empty-state view and the list is visible at any time.
        noData.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected void onSearch(String query) {
        ((BaseRecyclerAdapter) recyclerView.getAdapter()).search(query);
    }

    @Override
    protected void onBeforeFinish() {
        stopSearch();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so startSearch can clear it later.
        this.menu = menu;
    }

    public MultiSelector getMultiSelector() {
        return mMultiSelector;
    }

    /**
     * Determines whether we should start the action bar basde on the selection.
     */
    public void setActionMode() {
        //Set the action bar if we have items selected.
        if (getMultiSelector().getSelectedPositions().size() > 0) {
            if (mActionMode == null) {
                // Start the CAB using the ActionMode.Callback defined above
                mActionMode = ((BaseActivity) getActivity()).startSupportActionMode(mSelectMode);
            } else {
                // When the CAB is already started we refresh the content (Action bar title)
                onActionModeChanged(mActionMode, getMultiSelector().getSelectedPositions());
            }
        } else if (mActionMode != null) {
            finishActionMode();
        }
    }

    /**
     * Sets up the action bar and any other ui elements based on the change in the selection made.
     *
     * @param mode The action visible action mode.
     * @param selectedPositions he selected items.
     */
    protected void onActionModeChanged(ActionMode mode, List<Integer> selectedPositions) {
        // The action mode title is the number of selected items, for example "3".
        mode.setTitle(String.valueOf(selectedPositions.size()));
    }

    /**
     * Shared callback for the contextual action bar; subclasses customize it through the
     * onCreateActionMode and onDestroyActionMode hooks.
     */
    protected ActionMode.Callback mSelectMode = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Change Status Bar Color
            ((BaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.name_action_mode_status_bar));
            actionBar.setShowHideAnimationEnabled(true);
            // Inflate the menu resource providing context menu items
            getActivity().getMenuInflater().inflate(getActionMenuResId(), menu);
            onActionModeChanged(mode, getMultiSelector().getSelectedPositions());
            BaseListFragment.this.onCreateActionMode(mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        // Called to report a user click on an action button.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return BaseListFragment.this.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //clear selected items.
            getMultiSelector().clearSelections();
            // Also clears mActionMode when the system closes the mode, for example from its own
            // back button, so the next selection starts a new one.
            finishActionMode(); // Remove selection
            //fragment already closed
            if(getActivity() == null)
                return;
            ((BaseActivity) getActivity()).setStatusBarColor(0);
            BaseListFragment.this.onDestroyActionMode(mode);
        }
    };

    protected void onDestroyActionMode(ActionMode mode) {

    }

    protected void onCreateActionMode(ActionMode mode, Menu menu) {

    }

    /**
     * Safe to call repeatedly; the field is nulled so the reentrant call from onDestroyActionMode
     * returns early.
     */
    public void finishActionMode() {
        if (mActionMode == null) {
            return;
        }
        ActionMode mode = mActionMode;
        mActionMode = null;
        mode.setSubtitle(null);
        mode.finish();
    }
}
