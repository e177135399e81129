/*
 * Hosts the sync settings screen as a two-tab pager: the first tab holds SyncSettingsView and the
 * second SyncGroupMembersView, each shown with an icon and no tab text. initializeControls builds
 * the tab list, attaches an adapter over it and links the TabLayout and ViewPager both ways, while
 * mCurrentPosition tracks the selected tab for the activity title, back handling and saved state.
 * The adapter keeps mTabs in step with any fragment the pager restores, so lookups by position
 * reach the fragment actually shown. refresh and the two category lookups walk the child fragment
 * manager rather than mTabs.
 */
package com.altenex.myfinances.sync.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altenex.myfinances.R;
import com.altenex.myfinances.category.list.CategoryListFragmentRequest;
import com.altenex.myfinances.category.list.CategoryListFragmentResponse;
import com.altenex.myfinances.category.list.favorite.CategoryFavListView;
import com.altenex.myfinances.category.list.flat.CategoryFlatListView;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.BaseListFragment;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;

import java.util.ArrayList;
import java.util.List;

public class SyncSettingsTabView extends BaseFragment<CategoryListFragmentRequest, CategoryListFragmentResponse> implements OnBackPressedListener {

    /**
     * Bundle key under which the selected tab index is saved and restored.
     */
    private final String CURRENT_POSITION = "CURRENT_POSITION";

    private List<PagerItem> mTabs = new ArrayList<>();

    private int mCurrentPosition = 0;
    /**
     * True only when the request says it came from other fragments; false when there is no
     * request.
     */
    protected boolean isPickerMode;
    /**
     * Icons by tab index, in the same order as mTabs; the loop in initializeControls reads one
     * entry per tab, so this array needs at least as many entries as there are tabs.
     */
    private int[] imageResId = {
            R.drawable.ic_info_outline_white_24dp,
            R.drawable.ic_group_white_24dp
    };

    public SyncSettingsTabView() {
    }

    @Override
    public String getFragmentTitle(Context context) {
        // The title follows the selected tab, e.g. position 1 gives the sync_group_members string.
        return mTabs.get(mCurrentPosition).getTitle().toString();
    }

    @Override
    public boolean onBackPressed() {
        // Back is passed to the current tab's fragment when it handles it; false otherwise,
        // leaving the caller to apply its default.
        if (mTabs.get(mCurrentPosition).getFragment() instanceof OnBackPressedListener) {
            return ((OnBackPressedListener) mTabs.get(mCurrentPosition).getFragment()).onBackPressed();
        }

        return false;

    }

    @Override
    public void finish(CategoryListFragmentResponse response) {
        super.finish(response);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        isPickerMode = holder.getRequest() != null ? holder.getRequest().isFromOtherFragments() : false;

        // Clearing stops a second run of initializeControls from appending another pair of tabs;
        // each run builds new child fragments, which instantiateItem may swap for restored ones.
        mTabs.clear();
        mTabs.add(new PagerItem(
                getString(R.string.sync_settings),
                new SyncSettingsView()));
        mTabs.add(new PagerItem(
                getString(R.string.sync_group_members),
                new SyncGroupMembersView()));

        final ViewPager pager = view.findViewById(R.id.viewpager);
        pager.setAdapter(new CategoryTabAdapter(getChildFragmentManager()));
        // Reopens the previously selected tab, or tab 0 when nothing was saved.
        pager.setCurrentItem(mCurrentPosition);

        final TabLayout tab = view.findViewById(R.id.tabs);
        // Tabs are created from the adapter; because getPageTitle returns null they carry no text,
        // so icons are set next.
        tab.setupWithViewPager(pager);

        for(int i=0;i<mTabs.size();i++){
            tab.getTabAt(i).setIcon(imageResId[i]);
        }

        // A swipe moves the tab selection, which reaches onTabSelected and keeps mCurrentPosition
        // current.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {
                // Keeps the position used by the title and saved state in step with the tab, then
                // redraws the activity title.
                mCurrentPosition = tabLayout.getPosition();
                pager.setCurrentItem(mCurrentPosition);
                getParentActivity().getAppFragmentManager().setActivityTitle();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabLayout) {
                // Leaving a list tab ends any search running in it.
                if (mTabs.get(tabLayout.getPosition()).getFragment() instanceof BaseListFragment)
                    ((BaseListFragment) mTabs.get(tabLayout.getPosition()).getFragment()).stopSearch();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {

            }
        });

    }

    @Override
    public void refresh() {
        refreshTabs();
    }

    private void refreshTabs() {
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Only children that implement IRefreshable are refreshed; others are skipped.
        if (fragments == null)
            return;

        for (final Fragment fragment : fragments) {
            if (fragment instanceof IRefreshable)
                ((IRefreshable) fragment).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Keeps the current value when the bundle has no saved index.
        mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION, mCurrentPosition);
    }

    /**
     * Returns the first child fragment of this type, or null when there is none.
     */
    protected CategoryFlatListView getCategoryFlatView() {
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null)
            return null;

        for (final Fragment fragment : fragments) {
            if (fragment instanceof CategoryFlatListView)
                return (CategoryFlatListView) fragment;
        }

        return null;
    }

    protected CategoryFavListView getCategoryFavView() {
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null)
            return null;

        for (final Fragment fragment : fragments) {
            if (fragment instanceof CategoryFavListView)
                return (CategoryFavListView) fragment;
        }

        return null;
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_category_tabs;
    }

    @Override
    public String getFragmentTag() {
        return "60469512-d5eb-4a7e-9ba9-a83896c6ac26";
    }

    /**
     * Immutable title and fragment pair; instantiateItem replaces a whole entry rather than
     * changing one.
     */
    static class PagerItem {
        private final CharSequence mTitle;
        private final Fragment mFragment;

        PagerItem(CharSequence title, Fragment fragment) {
            mTitle = title;
            mFragment = fragment;
        }

        Fragment getFragment() {
            return mFragment;
        }

        CharSequence getTitle() {
            return mTitle;
        }
    }

    class CategoryTabAdapter extends FragmentStatePagerAdapter {

        CategoryTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands the pager the instance built in initializeControls instead of a new one; the
            // pager calls this only when it has no saved fragment for the position.
            return mTabs.get(position).getFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back a restored fragment; keep mTabs pointing at the one shown.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Example: after a restore the pager rebuilds tab 1 from saved state, so its fragment
            // differs from the SyncGroupMembersView made in initializeControls and the entry is
            // replaced, keeping its title.
            if (fragment != mTabs.get(position).getFragment())
                mTabs.set(position, new PagerItem(mTabs.get(position).getTitle(), fragment));
            return fragment;
        }

        @Override
        public int getCount() {
            // Two with the tabs added in initializeControls.
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title leaves each tab without text; the icons and getFragmentTitle carry the
            // labels.
            return null;
        }
    }
}
