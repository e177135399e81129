/*
 * Home tab that lists statistics by year. initializeControls sets up the RecyclerView and calls
 * refresh. refresh asks the view model for records of the current period and installs a new
 * adapter. A tap on a card opens HistoryListView filtered to that card's period, with both incomes
 * and expenses. refresh then passes the view model's net sum to the tab pager listener when one is
 * set.
 */
package com.altenex.myfinances.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticRecord;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.history.HistoryListView;
import com.altenex.myfinances.home.BaseHomeView;

import java.util.ArrayList;

public class StatisticListView extends BaseHomeView {

    private StatisticListViewModel viewModel = new StatisticListViewModel();

    private RecyclerView statisticList;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.tabpager_summary);
    }

    @Override
    protected PeriodType getPeriodType() {
        // Year is the period type this view reports to BaseHomeView.
        return PeriodType.Year;
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        statisticList = view.findViewById(R.id.statistic_list);
        statisticList.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        statisticList.setLayoutManager(mLayoutManager);

        // Called only after the RecyclerView and its layout manager exist, because refresh sets an
        // adapter on the RecyclerView.
        refresh();
    }

    @Override
    public void refresh() {
        // The base refresh runs before this.period is read below.
        super.refresh();

        ArrayList<StatisticRecord> list = viewModel.getStatisticData(this.period);

        // A new adapter replaces the old one on every refresh instead of updating its list.
        StatisticListRecyclerAdapter adapter = new StatisticListRecyclerAdapter(getActivity(), list, period -> {

            OperationSearchCriteria searchCriteria = new OperationSearchCriteria();
            searchCriteria.setDateFrom(period.getStart());
            searchCriteria.setDateTo(period.getEnd());
            searchCriteria.setIncome(true);
            searchCriteria.setExpense(true);

            getParentActivity().getAppFragmentManager().startFragment(new HistoryListView(), searchCriteria);
        });

        statisticList.setAdapter(adapter);

        // This must come after getStatisticData, which recomputes the sum; the pager hears of it
        // only when a listener is set.
        Amount sum = viewModel.getSumPerPeriod();
        if (baseTabPagerDataChangedListener != null) {
            baseTabPagerDataChangedListener.onDataChanged(sum.getFormattedAmount());
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Statistics);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_statistic_list_view;
    }

    @Override
    public String getFragmentTag() {
        return "96BDF43E-ED2C-41C6-AAF5-206632DD53A4";
    }
}
