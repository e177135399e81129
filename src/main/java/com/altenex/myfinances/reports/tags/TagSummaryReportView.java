/*
 * Hosts a report with week, month and year tabs, each a per-period tag pie chart, and tracks
 * drilling into child tags. Every tab reports back here as its nested-chart listener. A tap on a
 * slice with children calls onChartNested, which records the parent and shows its name as the
 * title. A back press or a tab switch makes the selected tab restore its top-level data. That tab
 * then calls onChartNested(null), clearing the record and restoring the title.
 */
package com.altenex.myfinances.reports.tags;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.reports.common.BaseReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

/**
 * Tag summary view.
 */
public class TagSummaryReportView
        extends BaseReportView<TagSummaryReportRequest, Void, TagSummaryReportPerPeriodView>
        implements IReportDataChanged<TagSummaryReportData>, OnBackPressedListener, TagSummaryReportPerPeriodView.ITagSummaryChartNestedListener {
    /**
     * Nested data.
     */
    private TagSummaryReportData nestedData;

    /**
     * Gets fragment title.
     *
     * @param context Context.
     * @return Fragment title.
     */
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.tag_summary_report_title);
    }

    /**
     * Returns google analytics screen name.
     *
     * @return Screen name.
     */
    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategorySummaryReport);
    }

    /**
     * Initializes controls that are already created.
     * Activity is same but fragment may differ.
     *
     * @param view View instance.
     * @param savedInstanceState Saved instance.
     */
    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        // Without a requested period the selector keeps whatever state the base setup gave it.
        if (holder.getRequest().getPeriod() != null)
            periodSelector.setPeriod(holder.getRequest().getPeriod());
    }

    /**
     * Initialize tabs.
     */
    @Override
    public void initializeTab()
    {
        FinanceOperationType operationType = holder.getRequest().getFinanceOperationType();
        Period period = null;
        int index = 0;

        // Only the month tab uses the requested period. For example, a card click passes its
        // period here and it lands on the month tab. The week and year tabs always get a new
        // period of their own type.
        if (holder.getRequest().getPeriod() != null)
            period = holder.getRequest().getPeriod();

        // The tab positions 0, 1 and 2 passed here must match the order in which tabs are added to
        // mTabs.
        mTabs.add(new PagerItem(
                getString(R.string.common_report_1week),
                TagSummaryReportPerPeriodView.newInstance(
                        new Period(PeriodType.Week), false, operationType, this, 0)));

        mTabs.add(new PagerItem(
                getString(R.string.common_report_1month),
                TagSummaryReportPerPeriodView.newInstance(
                        period == null ? new Period(PeriodType.Month) : period,
                        false,
                        operationType,
                        this,
                        1)));

        mTabs.add(new PagerItem(
                getString(R.string.common_report_1year),
                TagSummaryReportPerPeriodView.newInstance(
                        new Period(PeriodType.Year), false, operationType, this, 2)));

        // newInstance sets only the data-changed listener, so the nested listener is attached to
        // every tab here.
        for(index = 0; index < mTabs.size(); index++) {
            ((TagSummaryReportPerPeriodView) mTabs.get(index).getFragment()).setChartNestedListener(this);
        }
    }

    /**
     * Nested data.
     *
     * @param nestedData Nested data.
     */
    @Override
    public void onChartNested(TagSummaryReportData nestedData) {
        // A null argument means the chart is back at its top level.
        this.nestedData = nestedData;
        if (this.nestedData != null)
            getParentActivity().setTitle(this.nestedData.getTagName());
        else
            getParentActivity().setTitle(getFragmentTitle(getParentActivity()));
    }

    /**
     * On back pressed.
     *
     * @return True or false.
     */
    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to normal handling when nothing is drilled into,
        // or when no tab fragment is selected.
        if (nestedData == null)
            return false;

        TagSummaryReportPerPeriodView view = (TagSummaryReportPerPeriodView) getSelectedFragment();
        if (view == null)
            return false;

        // The tab redraws its top-level data and calls onChartNested(null), which clears
        // nestedData. Returning true consumes the back press.
        view.onBackBecauseNested(nestedData);

        return true;
    }

    /**
     * Called before tab is changed.
     */
    @Override
    protected void onTabBeforeChanged() {
        // Leaves any drill-down on the outgoing tab before the switch. The returned flag is
        // ignored.
        this.onBackPressed();
    }

    /**
     * Called after tab is changed.
     */
    @Override
    protected void onTabAfterChanged() {
        // Clear nested data.
        this.nestedData = null;
        // The title is reset whichever tab becomes active, because nestedData was just cleared.
        getParentActivity().setTitle(getFragmentTitle(getParentActivity()));
    }

    /**
     * Returns fragment identifier for rendering.
     *
     * @return Fragment identifier.
     */
    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_tag_summary;
    }

    /**
     * Get fragment tag for tracking fragment.
     *
     * @return Fragment tag.
     */
    @Override
    public String getFragmentTag() {
        // This fixed tag is used to track this fragment and is distinct from the per-period view's
        // tag.
        return "D5BC458A-95C8-42EB-AEA4-486224B88823";
    }

    /**
     * On report changed.
     *
     * @param f Data.
     */
    @Override
    public void onReportDataChanged(ArrayList<TagSummaryReportData> f, int atTabPosition) {
        // Nothing to do.
    }
}
