/*
 * Base for tabbed reports. A ViewPager holds the per-period fragments added by the subclass in
 * initializeTab, with a TabLayout and one shared period selector. The selector's type follows the
 * current tab (0 week, 1 month, 2 year), and its bounds come from the period service. On a tab or
 * period change, the selector's period is pushed to the selected page, which is then refreshed.
 * The selected page is found by matching its period type to the selector, so each page needs a
 * period of a different type. The current position survives state save and restore.
 */
package com.altenex.myfinances.reports.common;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.periodselector.MaterialPeriodSelector;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReportView<TRequest, TResult, TPerPeriodView extends BaseFragment>
        extends BaseFragment<TRequest, TResult> {

    /**
     * Bundle key for the current tab position.
     */
    private final String CURRENT_POSITION = "CURRENT_POSITION";

    protected List<PagerItem> mTabs = new ArrayList<>();
    /**
     * Starts on position 1, the month tab; restore falls back to 0 if the key is missing.
     */
    protected int mCurrentPosition = 1;

    protected MaterialPeriodSelector periodSelector;
    private BaseReportViewModel baseReportViewModel = new BaseReportViewModel();

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        periodSelector = view.findViewById(R.id.period_selector);
        // The period is pushed before refreshing, so the page reloads with the new period.
        periodSelector.setPeriodChangeListener(p -> {
            setPeriodForSelectedTab();
            refresh();
        });

        // Cleared first so re-creating the view does not add the tabs twice.
        mTabs.clear();
        initializeTab();

        final ViewPager pager = view.findViewById(R.id.viewpager);
        pager.setAdapter(new BaseReportPagerAdapter(getChildFragmentManager()));
        // With three tabs, a limit of 2 keeps every page alive, so each can be found among the
        // child fragments.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(mCurrentPosition);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        // Keeps the tab indicator in step when the user swipes pages.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Runs while the selector still has the old type, so the hook sees the old page;
                // the selector is re-set to the new type before the period is pushed.
                onTabBeforeChanged();
                mCurrentPosition = tab.getPosition();
                pager.setCurrentItem(mCurrentPosition);
                refreshPeriodSelector();
                setPeriodForSelectedTab();
                onTabAfterChanged();
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Initial selector type and bounds for the starting position.
        refreshPeriodSelector();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    protected void onRestoreState(Bundle outState) {
        super.onRestoreState(outState);
        // Falls back to 0, the first tab, when the key is absent.
        mCurrentPosition = outState.getInt(CURRENT_POSITION, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh() {
        // Refreshes this fragment, then the selected page.
        super.refresh();
        refreshSelectedTab();
    }

    private void refreshSelectedTab() {
        BasePerPeriodReportView selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            selectedFragment.refresh();
        }
    }

    private void setPeriodForSelectedTab() {
        BasePerPeriodReportView selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            selectedFragment.setPeriod(periodSelector.getCurrentPeriod());
        }
    }

    @SuppressWarnings("unchecked")
    protected BasePerPeriodReportView getSelectedFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // With no child fragments list, there is no selected page.
        if (fragments == null) return null;

        for (Fragment fragment : fragments) {

            if (fragment instanceof BasePerPeriodReportView) {

                BasePerPeriodReportView baseFragment = (BasePerPeriodReportView) fragment;
                // The first child whose period has the selector's type wins; a page without a
                // period never matches.
                if (baseFragment.getPeriod() != null
                        && baseFragment.getPeriod().isTheSameType(periodSelector.getCurrentPeriod())) {

                    return baseFragment;
                }
            }
        }

        return null;
    }

    /**
     * Example: position 2 with a month period gives false; any position outside 0 to 2 gives
     * false.
     */
    protected boolean isValidPeriod() {
        if (mCurrentPosition == 0) {
            return periodSelector.getCurrentPeriod().getPeriodType() == PeriodType.Week;
        } else if (mCurrentPosition == 1) {
            return periodSelector.getCurrentPeriod().getPeriodType() == PeriodType.Month;
        } else if (mCurrentPosition == 2) {
            return periodSelector.getCurrentPeriod().getPeriodType() == PeriodType.Year;
        }

        return false;
    }

    /**
     * initPeriod must come first because the bounds below read the selector's new type; a position
     * outside 0 to 2 leaves the type unchanged.
     */
    private void refreshPeriodSelector() {
        if (mCurrentPosition == 0) {
            periodSelector.initPeriod(PeriodType.Week);
        } else if (mCurrentPosition == 1) {
            periodSelector.initPeriod(PeriodType.Month);
        } else if (mCurrentPosition == 2) {
            periodSelector.initPeriod(PeriodType.Year);
        }

        periodSelector.setMinPeriod(baseReportViewModel.getFirstPeriod(periodSelector.getPeriodType()));
        periodSelector.setMaxPeriod(baseReportViewModel.getLastPeriod(periodSelector.getPeriodType()));
    }

    public abstract void initializeTab();

    protected void onTabBeforeChanged() {

    }

    protected void onTabAfterChanged() {

    }

    /**
     * Pairs a tab title with its prebuilt page fragment.
     */
    public class PagerItem {
        private final CharSequence mTitle;
        private final TPerPeriodView mFragment;

        public PagerItem(CharSequence title, TPerPeriodView fragment) {
            mTitle = title;
            mFragment = fragment;
        }

        public TPerPeriodView getFragment() {
            return mFragment;
        }

        public CharSequence getTitle() {
            return mTitle;
        }
    }

    /**
     * Serves the prebuilt fragments from mTabs, so page count, order and titles follow that list.
     */
    public class BaseReportPagerAdapter extends FragmentStatePagerAdapter {
        BaseReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public TPerPeriodView getItem(int position) {
            return mTabs.get(position).getFragment();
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
}
