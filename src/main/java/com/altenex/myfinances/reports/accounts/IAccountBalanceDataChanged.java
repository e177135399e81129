/*
 * Callback through which a per-period tab passes its refreshed report data and its tab index to
 * the hosting view.
 */
package com.altenex.myfinances.reports.accounts;

import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;

public interface IAccountBalanceDataChanged {
    void onReportDataChanged(AccountBalanceReportDataHolder holder, int tag);
}
