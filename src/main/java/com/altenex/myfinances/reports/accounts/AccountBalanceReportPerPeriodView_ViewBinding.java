/*
 * Binds the chart field of AccountBalanceReportPerPeriodView from an inflated layout and clears it
 * again on unbind.
 */
package com.altenex.myfinances.reports.accounts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.altenex.myfinances.R;

public class AccountBalanceReportPerPeriodView_ViewBinding implements Unbinder {
  private AccountBalanceReportPerPeriodView target;

  public AccountBalanceReportPerPeriodView_ViewBinding(AccountBalanceReportPerPeriodView target,
      View source) {
    this.target = target;

    // Fails with an exception if the layout has no LineChart under this id.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
  }

  @Override
  public void unbind() {
    AccountBalanceReportPerPeriodView target = this.target;
    // A second unbind call throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
  }
}
