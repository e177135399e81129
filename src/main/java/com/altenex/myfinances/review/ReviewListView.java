/*
 * Fragment for a home tab that shows category totals for a period in an expandable list, with one
 * month as the period type. initializeControls sets up the RecyclerView once and then calls
 * refresh. Each refresh asks the view model for fresh data for the current period, installs a new
 * adapter, and passes the period balance to the tab pager listener if one is set. The period and
 * the listener come from the base class.
 */
package com.altenex.myfinances.review;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.home.BaseHomeView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class ReviewListView extends BaseHomeView {
    private RecyclerView reviewList;
    /**
     * Created with the fragment and reused across refreshes; its sum is only meaningful after
     * getReviewData has run.
     */
    private ReviewListViewModel viewModel = new ReviewListViewModel();


    public ReviewListView() {
        super();
    }

    @Override
    protected PeriodType getPeriodType() {
        return PeriodType.Month; //by default review is presented per month
    }

    @Override
    public String getFragmentTag() {
        return "C3989489-D5E4-4A8C-9639-CBA6821EBEAE";
    }

    @Override
    protected int getFragmentIdentifier() {
        // Supplies the layout that must contain the review_list view looked up in
        // initializeControls.
        return R.layout.fragment_review_list_view;
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState) {
        // Base setup runs first. refresh at the end needs reviewList already assigned, because it
        // sets the adapter on it.
        super.initializeControls(rootView, savedInstanceState);

        reviewList = rootView.findViewById(R.id.review_list);
        /*
        recyclerView improves performance if changes in content do not change the layout size of the RecyclerView
        */
        reviewList.setHasFixedSize(true);

        // Specifies how views are supposed to be placed
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        reviewList.setLayoutManager(llm);

        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getActivity())
                    .color(R.color.base_theme_color_grey2)
                    .size(1)
                    .marginResId(R.dimen.recycler_view_item_divider_margin_left, R.dimen.recycler_view_item_divider_margin_right)
                    .build();

        reviewList.addItemDecoration(divider);

        refresh();
    }

    @Override
    public void refresh() {
        // The base refresh runs before the attachment check, so it happens even when this method
        // returns early.
        super.refresh();

        // getResources and the adapter's context need an attached activity, so nothing below may
        // run without one.
        if (getActivity() == null) {
            return; //not attached to an activity yet
        }

        ArrayList<ParentListItem> reviewList = viewModel.getReviewData(period, getResources());

        // Each refresh installs a fresh adapter built from the new list instead of updating the
        // previous one.
        ReviewListRecyclerAdapter reviewListAdapter = new ReviewListRecyclerAdapter(getActivity(), reviewList);
        this.reviewList.setAdapter(reviewListAdapter);

        // Must come after getReviewData, which sets this sum from the same query. Before the first
        // call it is the Amount created in the view model's constructor.
        Amount periodBalance = viewModel.getSumPerPeriod();
        // With no listener set, the balance is simply not reported.
        if (baseTabPagerDataChangedListener != null)
            baseTabPagerDataChangedListener.onDataChanged(periodBalance.getFormattedAmount());
    }

    @Override
    public String getFragmentTitle(Context ctx) {
        return ctx.getString(R.string.tabpager_review);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Review);
    }
}
