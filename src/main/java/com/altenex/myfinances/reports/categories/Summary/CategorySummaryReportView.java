/*
 * Hosts the category summary report as week, month and year tabs, each a per-period chart view. It
 * tracks drilling into a category: when a tab reports a nested category, the activity title shows
 * that category's name. The back key and tab switches unwind that state. onChartNested records the
 * state, onBackPressed hands it to the selected tab's onBackBecauseNested, and a tab change
 * unwinds it first and clears it after.
 */
package com.altenex.myfinances.reports.categories.Summary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.reports.categories.CategoriesReportRequest;
import com.altenex.myfinances.reports.common.BaseReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

public class CategorySummaryReportView
        extends BaseReportView<CategoriesReportRequest, Void, CategorySummaryReportPerPeriodView>
        implements IReportDataChanged<CategorySummaryReportData>, OnBackPressedListener, CategorySummaryReportPerPeriodView.ICategorySummaryChartNestedListener {

    /**
     * Null when no category is drilled into; when non-null, the title shows its name and back
     * unwinds it.
     */
    private CategorySummaryReportData nestedData;

    @Override
    public String getFragmentTag() {
        // Constant tag; every instance returns the same value.
        return "191A00FE-3E15-4F8E-94BD-F15E06BD6972";
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.category_summary_report_title);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategorySummaryReport);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        // The base class has already set the selector to the current tab's type; a period from the
        // request overrides it, otherwise that default stays.
        if (holder.getRequest().getPeriod() != null) {
            periodSelector.setPeriod(holder.getRequest().getPeriod());
        }
    }

    @Override
    public void initializeTab() {
        FinanceOperationType operationType = holder.getRequest().getOperationType();
        // The request period, when present, is used only for the month tab; the week and year tabs
        // always start from a fresh period.
        Period initialPeriod = holder.getRequest().getPeriod() != null ? holder.getRequest().getPeriod() : null;

        // Tab order must stay week, month, year, because BaseReportView maps positions 0, 1 and 2
        // to those period types; the last argument is the tab position.
        mTabs.add(new PagerItem(getString(R.string.common_report_1week), CategorySummaryReportPerPeriodView.newInstance(new Period(PeriodType.Week), false, operationType, this, 0)));
        mTabs.add(new PagerItem(getString(R.string.common_report_1month), CategorySummaryReportPerPeriodView.newInstance(initialPeriod == null ? new Period(PeriodType.Month) : initialPeriod, false, operationType, this, 1)));
        mTabs.add(new PagerItem(getString(R.string.common_report_1year), CategorySummaryReportPerPeriodView.newInstance(new Period(PeriodType.Year), false, operationType, this, 2)));

        // Every tab's fragment reports drill-downs back to this view.
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).getFragment().setChartNestedListener(this);
        }
    }

    @Override
    public void onReportDataChanged(ArrayList<CategorySummaryReportData> data, int tag) {

    }

    @Override
    public void onChartNested(CategorySummaryReportData categorySummaryReportData) {
        // A null argument means the drill-down ended, so the report's own title is restored.
        nestedData = categorySummaryReportData;
        if (nestedData != null) {
            getParentActivity().setTitle(nestedData.getCategoryName());
        } else {
            getParentActivity().setTitle(getFragmentTitle(getParentActivity()));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while a category is drilled into and the selected tab is found;
        // otherwise false lets the caller handle it.
        if (nestedData != null) {
            CategorySummaryReportPerPeriodView period = (CategorySummaryReportPerPeriodView)
                    getSelectedFragment();

            if (period != null) {
                period.onBackBecauseNested(nestedData);
                return true;
            }
        }

        return false;
    }

    /**
     * Runs before the selector switches type, so getSelectedFragment still finds the old tab and
     * unwinds its drill-down.
     */
    @Override
    protected void onTabBeforeChanged() {
        onBackPressed();
    }

    @Override
    protected void onTabAfterChanged() {
        // Cleared even if the unwind found no fragment, so the new tab always starts unnested with
        // the report title.
        nestedData = null;
        getParentActivity().setTitle(getFragmentTitle(getParentActivity()));
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_category_summary;
    }
}
