package com.altenex.myfinances.reports.categories.Summary;

/**
 * Declares no members.
 */
public class CategorySummaryReportViewModel {
}
