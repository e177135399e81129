/*
 * ButterKnife binding that assigns the chart view with id `R.id.chart` to the fragment's `chart`
 * field in the constructor. `unbind` clears that field again. `findRequiredViewAsType` throws if
 * the view is absent or is not a `LineChart`.
 */
package com.altenex.myfinances.reports.operations;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.altenex.myfinances.R;

public class OperationBalanceReportPerPeriodView_ViewBinding implements Unbinder {
  private OperationBalanceReportPerPeriodView target;

  public OperationBalanceReportPerPeriodView_ViewBinding(OperationBalanceReportPerPeriodView target,
      View source) {
    this.target = target;

    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
  }

  @Override
  public void unbind() {
    OperationBalanceReportPerPeriodView target = this.target;
    // A second `unbind` throws because the target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
  }
}
