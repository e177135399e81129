/*
 * Parent report screen with week, month and year tabs, each a per-period chart fragment. It shows
 * a header of total incomes, expenses and their difference. Every tab reports its loaded rows back
 * through `onReportDataChanged`, and only the rows from the tab whose position equals
 * `mCurrentPosition` update the header. A period carried in the holder's request preselects the
 * period selector and replaces the month tab's default period.
 */
package com.altenex.myfinances.reports.operations;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.reports.common.BaseReportView;
import com.altenex.myfinances.reports.common.IReportDataChanged;

import java.util.ArrayList;

public class OperationsBalanceReportView extends BaseReportView<Period, Void, OperationBalanceReportPerPeriodView> implements IReportDataChanged<OperationBalanceReportData> {
    private TextView incomesText;
    private TextView expensesText;
    private TextView differenceText;
    private OperationsBalanceReportViewModel viewModel = new OperationsBalanceReportViewModel();

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.operation_report_title);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.OperationsBalanceReport);
    }

    @Override
    public void initializeControls(View rootFragmentView, Bundle savedInstanceState) {
        super.initializeControls(rootFragmentView, savedInstanceState);
        incomesText = rootFragmentView.findViewById(R.id.reports_operation_balance_incomes);
        expensesText = rootFragmentView.findViewById(R.id.reports_operation_balance_expenses);
        differenceText = rootFragmentView.findViewById(R.id.reports_operation_balance_difference);
        if (holder.getRequest() != null)
            periodSelector.setPeriod(holder.getRequest());
    }

    @Override
    public void initializeTab() {
        Period period = null;
        if (holder.getRequest() != null)
            period = holder.getRequest();

        // The positions 0, 1 and 2 passed here are the values `onReportDataChanged` compares with
        // `mCurrentPosition`. Only the month tab takes the request period; week and year always
        // start from new default periods.
        mTabs.add(new PagerItem(getString(R.string.common_report_1week), OperationBalanceReportPerPeriodView.newInstance(new Period(PeriodType.Week), false, this, 0)));
        mTabs.add(new PagerItem(getString(R.string.common_report_1month), OperationBalanceReportPerPeriodView.newInstance((((period == null) ? new Period(PeriodType.Month) : period)), false, this, 1)));
        mTabs.add(new PagerItem(getString(R.string.common_report_1year), OperationBalanceReportPerPeriodView.newInstance(new Period(PeriodType.Year), false, this, 2)));
    }

    @Override
    public void onReportDataChanged(ArrayList<OperationBalanceReportData> data, int tabPosition) {
        // A tab that refreshes off screen is ignored. For example, data from tab 1 arriving while
        // tab 0 is current leaves the header unchanged.
        if(tabPosition!=mCurrentPosition)
            return;
        refreshHeader(data);
    }

    private void refreshHeader(ArrayList<OperationBalanceReportData> data) {
        // Null data keeps whatever header text was already shown.
        if(data==null)
            return;
        OperationBalanceReportHeaderModel headerModel = viewModel.calculateHeaderData(data);
        refreshHeaderUI(headerModel);
    }

    private void refreshHeaderUI(OperationBalanceReportHeaderModel headerModel) {
        incomesText.setText(headerModel.getIncomes().currencyShortFormat());
        expensesText.setText(headerModel.getExpenses().currencyShortFormat());
        // The difference is formatted with `getShortFormattedAmount`, while the two totals use
        // `currencyShortFormat`.
        differenceText.setText(headerModel.getDifference().getShortFormattedAmount());
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_reports_operation_balance;
    }

    @Override
    public String getFragmentTag() {
        return "D4E0E2B6-BBEA-4FB1-98D6-5203AB1A6FCA";
    }
}
