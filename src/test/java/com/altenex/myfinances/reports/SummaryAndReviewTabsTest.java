/*
 * These tests seed a month of operations, start the home screen and open its Review and Summary
 * tabs through the bottom navigation. They then compare what the RecyclerView rows show with
 * strings formatted the same way the app formats them. The shared helpers run in a fixed order:
 * openTab commits the tab's fragment, then rows idles the main looper before it reads the bound
 * view holders, so each read sees the list after its latest change. Amounts are given in
 * hundredths and go through Amount's own formatters, so the expected text follows the app's locale
 * and currency formatting.
 */
package com.altenex.myfinances.reports;

import static com.altenex.myfinances.reports.Charts.hundredths;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.common.base.fragment.FragmentHolder;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.home.HomeFragment;
import com.altenex.myfinances.history.HistoryListView;
import com.altenex.myfinances.review.ReviewListView;
import com.altenex.myfinances.statistics.StatisticListView;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The Review tab (sums per category, expandable) and the Summary tab (a card a month with a pie). */
public class SummaryAndReviewTabsTest extends AppTest {

    /**
     * Idling after the click lets the fragment transaction commit before the content frame of
     * HomeFragment's child manager is read. The assertion message is the fragment's toString, so a
     * wrong or missing tab shows what was found instead.
     */
    static Fragment openTab(HomeActivity home, int item, Class<?> type) {
        home.findViewById(item).performClick();
        idle();
        Fragment tab = ((HomeFragment) topFragment(home)).getChildFragmentManager().findFragmentById(R.id.contentFrame);
        assertTrue(String.valueOf(tab), type.isInstance(tab));
        return tab;
    }

    /** "name amount" of each row the list shows, top to bottom. */
    static List<String> rows(RecyclerView list, int name, int amount) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position needs a bound view holder, otherwise this dereferences null, so every
            // row must be laid out on screen.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView n = row.findViewById(name);
            TextView a = row.findViewById(amount);
            // Expanded child rows carry their own ids instead of the parent ids, so a row without
            // the given views falls back to the child name and amount views.
            rows.add((n != null ? n : (TextView) row.findViewById(R.id.review_child_category_name)).getText() + " "
                    + (a != null ? a : (TextView) row.findViewById(R.id.review_child_amount)).getText());
        }
        return rows;
    }

    /**
     * Builds the expected text exactly as the list formats it: row(food, -40000) is the Food name
     * followed by Amount(-40000), which is 400.00 spent.
     */
    static String row(String name, long hundredths) {
        return name + " " + new Amount(hundredths).getFormattedAmount();
    }

    @Test
    public void reviewTabSumsTheMonthPerCategoryAndExpandsIntoSubcategories() {
        ReportData.create();
        HomeActivity home = startHome();
        Fragment tab = openTab(home, R.id.home_navigation_review, ReviewListView.class);
        RecyclerView list = tab.getView().findViewById(R.id.review_list);
        String food = ReportData.name(R.string.category_food), car = ReportData.name(R.string.category_car);
        String work = ReportData.name(R.string.category_work);
        int name = R.id.review_parent_category_name, amount = R.id.review_parent_amount;
        // Parent rows list the month's sums with expenses first. Food's -40000 already includes
        // its subcategory, as the expanded rows below show.
        assertEquals(List.of(row(food, -40000), row(car, -20000), row(work, 150000)), rows(list, name, amount));

        // expanding Food shows what was booked on Food itself and on its subcategory
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Two child rows appear under Food: what was booked on Food itself (-10000) and on
        // Supermarket (-30000). Together they add up to the parent's -40000, and the other parents
        // stay below them.
        assertEquals(List.of(row(food, -40000), row(food + " " + string(R.string.general_category_lvl1), -10000),
                row(ReportData.name(R.string.category_food_supermarket), -30000), row(car, -20000), row(work, 150000)),
                rows(list, name, amount));

        // The period selector's previous button switches the tab to last month, which holds only
        // the Car expense and the Work income.
        View prev = ((HomeFragment) topFragment(home)).getPeriodSelector().findViewById(R.id.prev_btn);
        prev.performClick();
        assertEquals(List.of(row(car, -5000), row(work, 100000)), rows(list, name, amount));
        ((HomeFragment) topFragment(home)).getPeriodSelector().findViewById(R.id.next_btn).performClick();
        // After going forward again there are three rows, not five, so the Food expansion is not
        // kept across a period change.
        assertEquals(3, rows(list, name, amount).size());
    }

    @Test
    public void summaryTabShowsACardAMonthWithItsPie() {
        ReportData.create();
        HomeActivity home = startHome();
        Fragment tab = openTab(home, R.id.home_navigation_summary, StatisticListView.class);
        RecyclerView list = tab.getView().findViewById(R.id.statistic_list);
        // The returned rows are not used: the call only idles the looper and fails if some card
        // has no bound view holder.
        rows(list, R.id.statistic_period_name, R.id.statistic_balance_incomes);
        // The previous month gets a card only when it lies in the current year, so there are 2
        // cards in that case and 1 otherwise.
        assertEquals(ReportData.previousMonthInThisYear() ? 2 : 1, list.getAdapter().getItemCount());

        View card = list.findViewHolderForAdapterPosition(0).itemView;
        Period month = new Period(PeriodType.Month);
        assertEquals(month.GetPeriodName(), text(card, R.id.statistic_period_name));
        // The income is Work's 150000. The expenses are Food's 40000 plus Car's 20000, which makes
        // 60000, and the difference is 150000 - 60000 = 90000, shown with the short amount format.
        assertEquals(new Amount(150000L).currencyShortFormat(), text(card, R.id.statistic_balance_incomes));
        assertEquals(new Amount(60000L).currencyShortFormat(), text(card, R.id.statistic_balance_expenses));
        assertEquals(new Amount(90000L).getShortFormattedAmount(), text(card, R.id.statistic_balance_difference));
        assertEquals(string(R.string.statistic_operations, 4), text(card, R.id.statistic_count_operations));
        // the category with the largest expense sum of its own (subcategories are not rolled up here)
        assertEquals(ReportData.name(R.string.category_food_supermarket), text(card, R.id.statistic_most_spendings_in_category_name));

        PieChart pie = card.findViewById(R.id.statistic_chart);
        // The slices are in whole units: 1500 and 600 are the card's 150000 and 60000 hundredths
        // divided by 100.
        assertEquals(hundredths(string(R.string.incomes), 1500, string(R.string.expenses), 600), Charts.slices(pie));
        // The pie is for display only: touch is off and the values are drawn on the slices.
        assertFalse(pie.isTouchEnabled());
        assertTrue(pie.getData().getDataSet().isDrawValuesEnabled());

        // a tap on the card opens the history of that month
        card.performClick();
        Fragment top = topFragment(home);
        assertTrue(String.valueOf(top), top instanceof HistoryListView);
        // The history screen gets its filter through the fragment arguments under FragmentHolder's
        // start key. Its date range must equal the bounds of the current month.
        OperationSearchCriteria criteria = (OperationSearchCriteria) top.getArguments().getSerializable(FragmentHolder.START_FRAGMENT_PARAMTER);
        assertEquals(month.getStart(), criteria.getDateFrom());
        assertEquals(month.getEnd(), criteria.getDateTo());
    }

    /**
     * Fails with a NullPointerException if the id is not in the view's tree.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutOperationsBothTabsAreEmpty() {
        // ReportData.create is not called here, so there are no operations and both adapters
        // report zero items.
        HomeActivity home = startHome();
        RecyclerView review = openTab(home, R.id.home_navigation_review, ReviewListView.class).getView().findViewById(R.id.review_list);
        assertEquals(0, review.getAdapter().getItemCount());
        RecyclerView summary = openTab(home, R.id.home_navigation_summary, StatisticListView.class).getView().findViewById(R.id.statistic_list);
        assertEquals(0, summary.getAdapter().getItemCount());
    }
}
