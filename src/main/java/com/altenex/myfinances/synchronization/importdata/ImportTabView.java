/*
 * Hosts the import file list and the export screen as two swipeable tabs and remembers which tab
 * is open across saved state. mTabs holds each tab's title and fragment and backs both the
 * TabAdapter and the screen title. When results arrive, the attached children are found through
 * the child fragment manager. Results sent under this fragment's tag go to the import list (sort
 * option) or to the export screen (category), and a successful send-file activity result triggers
 * the export fragment's fileSend.
 */
package com.altenex.myfinances.synchronization.importdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.BaseListFragment;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.common.base.fragment.IFragmentWithResult;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;
import com.altenex.myfinances.synchronization.common.FileListView;
import com.altenex.myfinances.synchronization.exportdata.ExportFragment;

import java.util.ArrayList;
import java.util.List;

public class ImportTabView extends BaseFragment implements OnBackPressedListener {

    /**
     * Bundle key under which the selected tab index is saved and restored.
     */
    private final String CURRENT_POSITION = "CURRENT_POSITION";
    /**
     * Rebuilt in initializeControls. Index 0 is the import list and index 1 the export screen,
     * matching the pager positions.
     */
    private List<PagerItem> mTabs = new ArrayList<>();
    /**
     * Index into mTabs of the selected tab. It is set by tab selection and by restored state, and
     * it decides both the title and where back presses go.
     */
    private int mCurrentPosition;

    public ImportTabView() {
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Reads the selected tab's title, so the activity title follows the tab as long as
        // mCurrentPosition is updated before the title is refreshed.
        return mTabs.get(mCurrentPosition).getTitle().toString();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go to the visible tab only when its fragment handles them. Otherwise the
        // press is reported as not handled.
        if (mTabs.get(mCurrentPosition).getFragment() instanceof OnBackPressedListener) {
            return ((OnBackPressedListener) mTabs.get(mCurrentPosition).getFragment()).onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        // Clearing first keeps the list at exactly two entries if the controls are initialized
        // again.
        mTabs.clear();
        mTabs.add(new PagerItem(getString(R.string.title_activity_import), new ImportListView()));
        mTabs.add(new PagerItem(getString(R.string.title_activity_export), new ExportFragment()));

        final ViewPager pager = view.findViewById(R.id.viewpager);
        pager.setAdapter(new TabAdapter(getChildFragmentManager()));
        // Reopens the tab stored in mCurrentPosition, which is 0 unless a saved index was
        // restored.
        pager.setCurrentItem(mCurrentPosition);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        // Keeps the tab indicator in step when the user swipes the pager instead of tapping a tab.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before the title refresh below, because getFragmentTitle
                // reads mCurrentPosition to choose the title.
                mCurrentPosition = tab.getPosition();
                pager.setCurrentItem(mCurrentPosition);
                // Update the title
                getParentActivity().getAppFragmentManager().setActivityTitle();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a list tab calls stopSearch on it, so a search started there ends when
                // another tab is chosen.
                if (mTabs.get(tab.getPosition()).getFragment() instanceof BaseListFragment)
                {
                    BaseListFragment baseListFragment = (BaseListFragment)(mTabs.get(tab.getPosition())).getFragment();
                    baseListFragment.stopSearch();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Register for the results from the fragments
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), new IFragmentWithResult() {
            @Override
            public void onFragmentResult(int requestCode, Object result) {

                // Sort option chosen for the import list
                if (requestCode == FileListView.FILE_LIST_SORT_REQUEST_CODE) {
                    // The sort option arrives as an Integer. It is forwarded only if the import
                    // list is currently attached; otherwise the result is dropped.
                    ImportListView importListView = getImportListView();

                    if (importListView != null)
                        importListView.setSelectedSortOption((Integer) result);
                }
                // Category chosen for the export
                else if (requestCode == ExportFragment.EXPORT_CATEGORY_SELECT_REQUEST_CODE) {
                    // The export category is forwarded only when an export fragment is attached;
                    // otherwise the result is dropped.
                    ExportFragment exportFragment = getExportFragment();

                    if (exportFragment != null)
                        exportFragment.setCategory(result);
                }
            }
        });
    }

    /**
     * Scans the attached child fragments rather than mTabs, so it returns the export instance
     * actually in use, or null when none is attached.
     */
    protected ExportFragment getExportFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null)
            return null;

        for (Fragment f : fragments) {
            if (f instanceof ExportFragment)
                return (ExportFragment) f;
        }

        return null;
    }

    /**
     * Same lookup as getExportFragment but for the import list. A null result means no import list
     * is attached, and the sort result is ignored.
     */
    protected ImportListView getImportListView() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null)
            return null;

        for (Fragment f : fragments) {
            if (f instanceof ImportListView)
                return (ImportListView) f;
        }

        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Acts only on a successful send of the export file. Other request codes and cancelled
        // results are ignored.
        if (requestCode == ExportFragment.EXPORT_FILE_SEND_REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
            // Uses the attached export child, since the pager may have restored a different
            // instance than the one in mTabs.
            ExportFragment expFes = getExportFragment();

            if (expFes != null)
                expFes.fileSend();
        }
    }

    @Override
    public void refresh() {
        refreshTabs();
    }

    /**
     * Refreshes every attached child that implements IRefreshable. Tabs whose fragments are not
     * attached are left alone.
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

    /// <summary>
    /// Saves the state of this view so
    /// we can restore it if necessary
    /// </summary>
    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);

        bundle.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    /// <summary>
    /// Restores the state of this view
    /// </summary>
    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);

        // Falls back to the first tab when the bundle has no saved index.
        mCurrentPosition = bundle.getInt(CURRENT_POSITION, 0);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_import_tabs;
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag under which the result listener is registered in onActivityCreated. It must
        // stay the same, or results stop being routed here.
        return "328b2146-5774-4364-86b3-0e31994b35f2";
    }

    /**
     * Serves the pager from mTabs. As a state pager adapter it can restore child fragments itself,
     * and instantiateItem reconciles mTabs with them.
     */
    class TabAdapter extends FragmentStatePagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Used when the adapter needs a new fragment for the position; it returns the instance
            // created in initializeControls.
            return mTabs.get(position).getFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The adapter may hand back a fragment it restored itself, so mTabs is pointed at the
            // fragment that is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The PagerItem fields are final, so the item is replaced instead. This keeps
            // onBackPressed and tab unselection working on the fragment that is shown rather than
            // a detached one.
            if (mTabs.get(position).getFragment() != fragment) {
                mTabs.set(position, new PagerItem(mTabs.get(position).getTitle(), fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

    /**
     * Immutable pairing of a tab title and its fragment. Pointing a tab at another fragment means
     * storing a new item.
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
}
