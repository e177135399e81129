/*
 * Builds the two-level review data from the review service. One query gets the top-level category
 * sums, then one more query runs per top-level row to get its children. Each top-level row becomes
 * a ReviewItem with its child ReviewItems attached. The root query's difference is stored as the
 * period balance that getSumPerPeriod returns.
 */
package com.altenex.myfinances.review;

import android.content.res.Resources;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.review.interfaces.IReviewService;
import com.altenex.myfinances.businesslogic.review.interfaces.ReviewQueryResults;
import com.altenex.myfinances.businesslogic.review.interfaces.SumByCategoryRow;
import com.altenex.myfinances.businesslogic.review.services.ReviewService;

import java.util.ArrayList;

public class ReviewListViewModel {
    private Amount sumPerPeriod;

    private IReviewService reviewService;

    public ReviewListViewModel() {
        sumPerPeriod = new Amount();

        reviewService = new ReviewService();
    }

    public ArrayList<ParentListItem> getReviewData(Period period, Resources resources) {
        ArrayList<ParentListItem> items = new ArrayList<ParentListItem>();

        //get parent categories (top level)
        ReviewQueryResults sumByRootLevel = reviewService.getSumByCategory(period, null);
        // For N top-level rows this loop issues N more queries, so one refresh costs N+1 service
        // calls.
        for (SumByCategoryRow row: sumByRootLevel.getResults()) {
            //get child categories of this parent
            ReviewQueryResults sumByChildLevel = reviewService.getSumByCategory(period, row.get_ID());
            ArrayList<ReviewItem> childs = new ArrayList<ReviewItem>();
            for (SumByCategoryRow childRow: sumByChildLevel.getResults()) {
                ReviewItem child;

                // A child titled like its parent is dropped when it is the only child, so that
                // parent shows no sub-rows. When it has siblings it is kept and the level-1 string
                // is appended to its title. For example, parent "Food" with children "Food" and
                // "Snacks" gives "Food " plus that string, and "Snacks"; a lone "Food" child gives
                // no children.
                if (childRow.getTitle().equals(row.getTitle())) {
                    if (sumByChildLevel.getResults().size() == 1) {
                        continue; //omit row that just duplicates the parent row
                    } else {
                        child = new ReviewItem(childRow.getColor(), childRow.getTitle() + " " + resources.getString(R.string.general_category_lvl1), childRow.getAmount());
                    }
                } else {
                    child = new ReviewItem(childRow.getColor(), childRow.getTitle(), childRow.getAmount());
                }

                childs.add(child);
            }

            // The parent takes the root row's own amount, not a sum of the child rows built above.
            ReviewItem parent = new ReviewItem(row.getColor(), row.getTitle(), row.getAmount());
            parent.addChildren(childs);

            items.add(parent);
        }

        // Taken from the root-level result only, and it overwrites the value from any earlier
        // call.
        sumPerPeriod = sumByRootLevel.getDifference();

        return items;
    }

    public Amount getSumPerPeriod() {
        return sumPerPeriod;
    }
}
