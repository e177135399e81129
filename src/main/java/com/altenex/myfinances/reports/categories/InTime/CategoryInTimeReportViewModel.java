/*
 * Declares an empty public class with no fields or methods.
 */
package com.altenex.myfinances.reports.categories.InTime;

public class CategoryInTimeReportViewModel {
}
