/*
 * Declares the lookup of per-category sums and totals for a period.
 */
package com.altenex.myfinances.businesslogic.review.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;

public interface IReviewService {
    ReviewQueryResults getSumByCategory(Period period, Long iconId);
}
