/*
 * Callback that receives a list of report rows and an int tag.
 */
package com.altenex.myfinances.reports.common;

import java.util.ArrayList;

public interface IReportDataChanged<T> {

    void onReportDataChanged(ArrayList<T> data, int tag);
}
