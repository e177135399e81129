/*
 * Hosts four category lists (tree, A–Z, favourites and last used) as icon-only tabs in a
 * ViewPager, optionally in picker mode, where finishInPickerMode ends this fragment with the
 * chosen id. The selected tab index lives in mCurrentPosition. It is persisted through
 * SettingsManager on each selection and through the saved-state bundle, and it routes back presses
 * and flat-list sort results to the visible list. Child dialogs report back through a listener
 * registered under getFragmentTag(): save results refresh every attached child, and sort results
 * go to the matching attached list. Lookups search the child FragmentManager because the attached
 * fragments can differ from the instances built in mTabs.
 */
package com.altenex.myfinances.category.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.category.list.favorite.CategoryFavListView;
import com.altenex.myfinances.category.list.flat.CategoryFlatListView;
import com.altenex.myfinances.category.list.lastused.CategoryLastUsedListView;
import com.altenex.myfinances.category.list.tree.CategoryTreeListView;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.BaseListFragment;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.common.base.fragment.IFragmentWithResult;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabView extends BaseFragment<CategoryListFragmentRequest, CategoryListFragmentResponse> implements OnBackPressedListener {
    /**
     * Bundle key for the selected tab index, written in onSaveState and read in onRestoreState.
     */
    private final String CURRENT_POSITION = "CURRENT_POSITION";

    /**
     * Result codes matched by the listener registered in onActivityCreated; the two sort codes
     * carry their sort option as an Integer.
     */
    public static final int CATEGORY_SAVE_ACTIVITY_RESULT_CODE = 1;
    public static final int CATEGORY_FLAT_LIST_SORT_ACTIVITY_RESULT_CODE = 2;
    public static final int CATEGORY_FAV_LIST_SORT_ACTIVITY_RESULT_CODE = 3;
    private List<PagerItem> mTabs = new ArrayList<>();
    /**
     * Starts at the tab last stored in settings and may be overridden by onRestoreState; it must
     * stay within 0..3 because it indexes mTabs and is given to the pager.
     */
    private int mCurrentPosition = SettingsManager.getLastCategoryTab();
    protected boolean isPickerMode;
    /**
     * Tab icons indexed by tab position, so their order must match the order in which tabs are
     * added to mTabs: tree, A–Z, favourites, last used.
     */
    private int[] imageResId = {
            R.drawable.ic_tree,
            R.drawable.ic_az,
            R.drawable.ic_fav,
            R.drawable.ic_history_white_24dp};

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_category_list);
    }

    @Override
    public boolean onBackPressed() {
        // Hands the back press to the visible list when that list handles back presses; returning
        // false lets the caller handle it instead.
        if (getShownTab(mCurrentPosition) instanceof OnBackPressedListener)
            return ((OnBackPressedListener) getShownTab(mCurrentPosition)).onBackPressed();

        return false;
    }

    @Override
    public void finish(CategoryListFragmentResponse response) {
        super.finish(response);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_category_tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeControls(View actualView, Bundle savedInstanceState) {
        super.initializeControls(actualView, savedInstanceState);

        // Without a request the tabs open in normal browse mode.
        isPickerMode = holder.getRequest() != null ? holder.getRequest().isFromOtherFragments() : false;

        // Cleared first so a repeated call does not append a second set of four tabs, which would
        // also index past imageResId.
        mTabs.clear();
        mTabs.add(new PagerItem("tree", CategoryTreeListView.newInstance(isPickerMode)));
        mTabs.add(new PagerItem("AZ", CategoryFlatListView.newInstance(isPickerMode)));
        mTabs.add(new PagerItem("fav", CategoryFavListView.newInstance(isPickerMode)));
        mTabs.add(new PagerItem("lastUsed", CategoryLastUsedListView.newInstance(isPickerMode)));

        //Initialize ViewPager
        final ViewPager pager = actualView.findViewById(R.id.viewpager);
        pager.setAdapter(new CategoryTabAdapter(getChildFragmentManager()));
        // Opens on the restored or remembered tab; for example, a stored value of 2 shows the
        // favourites list.
        pager.setCurrentItem(mCurrentPosition);

        // Initialize TabLayout
        TabLayout tabLayout = actualView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        for (int i = 0; i < mTabs.size(); i++) {
            // getPageTitle returns null, so these icons are the only tab labels; getTabAt returns
            // a tab for 0..3 because setupWithViewPager created one tab per page.
            tabLayout.getTabAt(i).setIcon(imageResId[i]);
        }

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Persisting the index here makes the next CategoryTabView open on the same tab.
                mCurrentPosition = tab.getPosition();
                pager.setCurrentItem(mCurrentPosition);
                SettingsManager.setLastCategoryTab(mCurrentPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Ends any search running in the list being left, using the attached instance when
                // there is one.
                if (getShownTab(tab.getPosition()) instanceof BaseListFragment)
                    ((BaseListFragment) getShownTab(tab.getPosition())).stopSearch();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered under the same fixed tag that child tabs pass as the target when they start
        // dialogs, so their results reach this listener.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), new IFragmentWithResult() {
            @Override
            public void onFragmentResult(int resultCode, Object fragResult) {
                // A saved category can change every list, so all attached tabs are refreshed.
                if (resultCode == CATEGORY_SAVE_ACTIVITY_RESULT_CODE)
                    refreshTabs();
                else if (resultCode == CATEGORY_FAV_LIST_SORT_ACTIVITY_RESULT_CODE) {
                    CategoryFavListView categoryFavView = getCategoryFavView();

                    // Null when the favourites fragment is not attached; in that case the sort
                    // result is dropped.
                    if (categoryFavView != null)
                        categoryFavView.sort((Integer) fragResult);
                } else if (resultCode == CATEGORY_FLAT_LIST_SORT_ACTIVITY_RESULT_CODE) {
                    // The tree tab asks with the flat list's code too, so the list on the tab shown is sorted.
                    CategoryFlatListView categoryFlatView = getCategoryFlatView(mTabs.get(mCurrentPosition).getFragment().getClass());

                    if (categoryFlatView != null)
                        categoryFlatView.sort((Integer) fragResult);
                }
            }
        });

    }

    @Override
    public void refresh() {
        refreshTabs();
    }

    /**
     * Refreshes every attached refreshable child except those whose class name equals exclude; a
     * null exclude matches nothing, so every child is refreshed.
     */
    public void refershOthers(String exclude) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null)
            return;

        for (Fragment frag : fragments) {
            if (frag != null && !frag.getClass().getName().equals(exclude) && frag instanceof IRefreshable)
                ((IRefreshable) frag).refresh();
        }
    }

    /**
     * Same as refershOthers with nothing excluded.
     */
    private void refreshTabs() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null)
            return;

        for (Fragment f : fragments) {
            if (f instanceof IRefreshable)
                ((IRefreshable) f).refresh();
        }
    }

    /**
     * Returns the attached child fragment of the same class as the tab at position, falling back
     * to the instance in mTabs.
     */
    private Fragment getShownTab(int position) {
        Fragment tab = mTabs.get(position).getFragment();
        Fragment shown = getCategoryFlatView(tab.getClass());
        return shown != null ? shown : tab;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Falls back to the settings value when the bundle lacks the key.
        mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION, SettingsManager.getLastCategoryTab());
    }

    /**
     * Pairs the chosen id with the finance operation ids the caller sent in the request.
     */
    public void finishInPickerMode(Long categoryId) {
        finish(new CategoryListFragmentResponse(categoryId, holder.getRequest() != null ? holder.getRequest().getFinanceOperationIds() : null));
    }

    /**
     * Pairs a tab label with its fragment; the adapter reads only the fragment, and its
     * getPageTitle returns null.
     */
    static class PagerItem {
        private final CharSequence mTitle;
        private final Fragment mFragment;

        PagerItem(CharSequence title, Fragment fragment) {
            this.mTitle = title;
            this.mFragment = fragment;
        }

        Fragment getFragment() {
            return mFragment;
        }

        CharSequence getTitle() {
            return mTitle;
        }
    }

    /**
     * Serves the fragments prebuilt in mTabs; as a FragmentStatePagerAdapter it can destroy
     * off-screen pages and restore them from saved state, which is why lookups search the child
     * fragment manager.
     */
    class CategoryTabAdapter extends FragmentStatePagerAdapter {

        CategoryTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Returns the first attached child whose class equals tabClass exactly, cast to
     * CategoryFlatListView, or null when none is attached; a subclass instance does not match a
     * superclass argument.
     */
    protected CategoryFlatListView getCategoryFlatView(Class<?> tabClass) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null)
            return null;

        for (Fragment f : fragments) {
            if (f != null && f.getClass() == tabClass)
                return (CategoryFlatListView) f;
        }
        return null;
    }

    /**
     * The other tabs extend CategoryFlatListView, so both lookups match the exact class.
     */
    protected CategoryFavListView getCategoryFavView() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null)
            return null;

        for (Fragment f : fragments) {
            if (f != null && f.getClass() == CategoryFavListView.class)
                return (CategoryFavListView) f;
        }
        return null;
    }

    @Override
    public String getFragmentTag() {
        // A fixed value rather than one per instance, so the listener key stays the same after the
        // fragment is recreated.
        return "69482ce4-f167-4f1b-bcfe-53705a7ef85e";
    }
}
