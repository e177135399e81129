/*
 * An immutable data holder with one string property, compared by value.
 */
package com.altenex.myfinances.history

data class SummaryData(val xz: String)
