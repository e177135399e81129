/*
 * Answers category-sum requests by running a new SumByCategoryQuery against the shared database
 * adapter.
 */
package com.altenex.myfinances.businesslogic.review.services;

import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.review.interfaces.IReviewService;
import com.altenex.myfinances.businesslogic.review.interfaces.ReviewQueryResults;
import com.altenex.myfinances.businesslogic.review.query.SumByCategoryQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

public class ReviewService extends BaseService implements IReviewService {

    /**
     * Obtained once from DatabaseAdapter.getInstance and reused for every query.
     */
    private DatabaseAdapter dbAdapter;

    public ReviewService(){
        dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public ReviewQueryResults getSumByCategory(Period period, Long categoryId) {
        return new SumByCategoryQuery(period, categoryId).Execute(dbAdapter);
    }
}
