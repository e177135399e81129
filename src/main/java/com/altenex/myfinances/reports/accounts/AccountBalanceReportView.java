/*
 * Hosts three tabbed per-period account balance charts (week, month, year) and shows the opening
 * and closing balance of the selected tab in a header. Each tab is created with this view as its
 * listener and its tab index as tag. After each refresh a tab reports its data holder, and only
 * the tab whose tag matches the current position updates the header. initializeControls looks up
 * the header text views and seeds the period selector from the request held by the base class.
 */
package com.altenex.myfinances.reports.accounts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.reports.common.BaseReportView;

public class AccountBalanceReportView extends BaseReportView<Period, Void, AccountBalanceReportPerPeriodView> implements IAccountBalanceDataChanged {

    private AccountBalanceReportViewModel viewModel = new AccountBalanceReportViewModel();

    private TextView balanceStart;
    private TextView balanceStop;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.account_balance_report_title);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.AccountBalanceReport);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        balanceStart = view.findViewById(R.id.reports_account_balance_period_start);
        balanceStop = view.findViewById(R.id.reports_account_balance_period_end);

        if (holder.getRequest() != null) {
            periodSelector.setPeriod(holder.getRequest());
        }
    }

    @Override
    public void initializeTab() {
        // Only the month tab uses the requested period when one was given, while week and year
        // start from fresh periods. The tags 0, 1 and 2 follow the order the tabs are added to
        // mTabs, which is what onReportDataChanged compares against mCurrentPosition.
        Period holderPeriod = holder.getRequest() != null ?
                holder.getRequest() : null;

        // setup pager tabs
        mTabs.add(new PagerItem(getString(R.string.common_report_1week),
                AccountBalanceReportPerPeriodView.newInstance(new Period(PeriodType.Week), false, this,  0)));

        mTabs.add(new PagerItem(getString(R.string.common_report_1month),
                AccountBalanceReportPerPeriodView.newInstance((holderPeriod != null ? holderPeriod : new Period(PeriodType.Month)), false, this,  1)));

        mTabs.add(new PagerItem(getString(R.string.common_report_1year),
                AccountBalanceReportPerPeriodView.newInstance(new Period(PeriodType.Year), false, this,  2)));

    }

    @Override
    public void onReportDataChanged(AccountBalanceReportDataHolder holder, int tag) {
        // Each tab refreshes on its own, so reports from tabs other than the current one are
        // ignored to keep the header in step with the selected tab.
        if (tag == mCurrentPosition) {
            refreshHeader(holder);
        }
    }

    private void refreshHeader(AccountBalanceReportDataHolder holder) {
        if (holder == null) {
            return;
        }

        // The closing figure is the last row's balance; the opening figure comes from the holder's
        // previous balance, not from the first row.
        AccountBalanceReportData endItem = holder.getAccountBalanceReportDataList().get(holder.getAccountBalanceReportDataList().size() - 1);

        balanceStart.setText(holder.getPrevBalance().getFormattedAmount());
        balanceStop.setText(endItem.getBalance().getFormattedAmount());
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_account_balance;
    }

    @Override
    public String getFragmentTag() {
        return "AD3C49F2-EEDF-4BCD-81F6-CB18DB3E1D68";
    }
}
