/*
 * Hosts two tabs in a view pager: a list of backups to restore from, and a form that creates a new
 * backup copy. The tab list is rebuilt in initializeControls. A shared TabAdapter serves it to the
 * pager, which the tab strip mirrors. mCurrentPosition tracks the selected tab. That position
 * drives the title and the back-press handling, and it survives state saves. Refresh requests and
 * sort-dialog results are sent on to whichever child fragments are currently attached.
 */
package com.altenex.myfinances.synchronization.backup;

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
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.BaseListFragment;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;
import com.altenex.myfinances.synchronization.backup.copy.DbCopyFragment;
import com.altenex.myfinances.synchronization.backup.restore.DbRestoreListView;
import com.altenex.myfinances.synchronization.common.FileListView;

import java.util.ArrayList;
import java.util.List;

public class BackupTabView extends BaseFragment implements OnBackPressedListener {

    /**
     * Bundle key under which mCurrentPosition is saved and restored.
     */
    private final String CURRENT_POSITION = "CURRENT_POSITION";

    /**
     * Filled only in initializeControls. Until then it is empty, so getFragmentTitle and
     * onBackPressed would fail with an index error.
     */
    private final List<PagerItem> mTabs = new ArrayList<>();
    private int mCurrentPosition;

    public BackupTabView() {
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_backup_tabs;
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Reads the tab at mCurrentPosition, so the title follows the selected tab.
        return  mTabs.get(mCurrentPosition).getTitle().toString();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go only to the visible tab's fragment. When that fragment does not handle
        // them, false is returned and the press is not consumed.
        if (mTabs.get(mCurrentPosition).getFragment() instanceof OnBackPressedListener) {
            return (((OnBackPressedListener) mTabs.get(mCurrentPosition).getFragment()).onBackPressed());
        }

        return false;
    }

    @Override
    public String getFragmentTag() {
        // The registered listener in onActivityCreated is keyed by this tag.
        return "65fad12f-56ca-4756-af33-c9e4e4eda2c4";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeControls(View savedInstanceState, Bundle savedInstance) {
        super.initializeControls(savedInstanceState, savedInstance);
        // Clearing first keeps a second initialization from appending duplicate tabs. Position 0
        // is the restore list and position 1 is the copy form.
        mTabs.clear();
        mTabs.add(new PagerItem(getString(R.string.title_activity_backup_restore), new DbRestoreListView()));
        mTabs.add(new PagerItem(getString(R.string.title_activity_backup_copy), new DbCopyFragment()));

        final ViewPager pager = savedInstanceState.findViewById(R.id.viewpager);
        pager.setCurrentItem(mCurrentPosition);
        pager.setAdapter(new TabAdapter(getChildFragmentManager()));

        final TabLayout tabLayout = savedInstanceState.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before the title refresh so that getFragmentTitle reads
                // the newly selected tab.
                mCurrentPosition = tab.getPosition();
                pager.setCurrentItem(mCurrentPosition);
                getParentActivity().getAppFragmentManager().setActivityTitle();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab being left stops any running search if it is a list fragment.
                if(mTabs.get(tab.getPosition()).getFragment() instanceof BaseListFragment) {
                    ((BaseListFragment) mTabs.get(tab.getPosition()).getFragment()).stopSearch();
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

        // The restore list opens its sort dialog with this view's tag, so the chosen option
        // arrives here (request code 6) and is passed on to the list.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (requestCode, result) -> {
            // Every attached child is checked, but only the restore list acts on the sort code.
            // The result must be an Integer, or the cast throws.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (requestCode == FileListView.FILE_LIST_SORT_REQUEST_CODE && fragment instanceof DbRestoreListView) {
                    ((DbRestoreListView) fragment).setSelectedSortOption((Integer) result);
                }
            }
        });
    }

    @Override
    public void refresh() {
        refreshTabs();
     }

    private void refreshTabs() {
        // Only fragments currently held by the child manager are refreshed. A tab that has not
        // been created yet is skipped.
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) return;

        for (Fragment fragment : fragments) {
            if (fragment instanceof IRefreshable) {
                ((IRefreshable)fragment).refresh();
            }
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
        // Falls back to the first tab when no position was saved.
        mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION, 0);

    }

    /**
     * Serves the fragments prebuilt in mTabs instead of creating new ones in getItem.
     */
    class TabAdapter extends FragmentStatePagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).getFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The adapter may hand back a fragment it restored itself, so mTabs is pointed at the
            // fragment that is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (mTabs.get(position).getFragment() != fragment) {
                // PagerItem is immutable, so the entry is replaced rather than updated.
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
     * Immutable pairing of a tab title with the fragment shown under it.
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
