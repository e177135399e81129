/*
 * Declares no fields or methods; ReportsView creates one instance.
 */
package com.altenex.myfinances.reports;

public class ReportsViewModel {
}
