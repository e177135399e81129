/*
 * Hosts the category-over-time report as three tabs for a week, a month and a year, each a
 * per-period view built with the operation type from the incoming request. The base class supplies
 * the request holder, the period selector and the tab list; this class fills the selector and the
 * tabs from that request.
 */
package com.altenex.myfinances.reports.categories.InTime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeAggregatedReportData;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.reports.categories.CategoriesReportRequest;
import com.altenex.myfinances.reports.common.BaseReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

public class CategoryInTimeReportView extends BaseReportView<CategoriesReportRequest, Void, CategoryInTimeReportPerPeriodView> implements IReportDataChanged<CategoryInTimeAggregatedReportData> {
    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_category_in_time;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.category_in_time_report_title);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // The analytics screen name is derived from the CategoryInTimeReport identifier.
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategoryInTimeReport);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);
        // The selector is set only when the request carries a period; otherwise it is left as it
        // is.
        if (holder.getRequest().getPeriod() != null) {
            periodSelector.setPeriod(holder.getRequest().getPeriod());
        }
    }

    @Override
    public void initializeTab() {
        // Every tab shares this operation type, is not in card mode, and gets this view as its
        // data-changed listener, with tab positions 0, 1 and 2.
        FinanceOperationType operationType = holder.getRequest().getOperationType();

        Period period = (holder.getRequest().getPeriod() != null)
                ? holder.getRequest().getPeriod()
                : null;

        // Only the month tab uses the request's period; the week and year tabs always start from a
        // new Period of their own type.
        mTabs.add(new PagerItem(getString(R.string.common_report_1week), CategoryInTimeReportPerPeriodView.newInstance(
                new Period(PeriodType.Week), false, operationType, this, 0)));
        mTabs.add(new PagerItem(getString(R.string.common_report_1month), CategoryInTimeReportPerPeriodView.newInstance(
                period == null ? new Period(PeriodType.Month) : period, false, operationType, this, 1)));
        mTabs.add(new PagerItem(getString(R.string.common_report_1year), CategoryInTimeReportPerPeriodView.newInstance(
                new Period(PeriodType.Year), false, operationType, this, 2)));
    }

    @Override
    public String getFragmentTag() {
        return "B58A9F94-6767-42D1-A23B-AC881C3C9C7A";
    }

    @Override
    public void onReportDataChanged(ArrayList<CategoryInTimeAggregatedReportData> data, int tabPosition) {

    }
}
