/*
 * Checks the Reports home tab and how its cards follow the home period selector. Each test starts
 * HomeActivity, switches to the Reports tab through its navigation item and reads the chart inside
 * each card's frame layout. assertCards checks one set of expected figures across six cards at
 * once. One test uses it to confirm that the home selector's buttons reload every card for the new
 * period, and another checks the cards' empty state with no seeded data. The tab-opening and
 * chart-lookup helpers are shared with ReportScreensTest.
 */
package com.altenex.myfinances.reports;

import static com.altenex.myfinances.reports.Charts.barTotal;
import static com.altenex.myfinances.reports.Charts.entryCount;
import static com.altenex.myfinances.reports.Charts.hundredths;
import static com.altenex.myfinances.reports.Charts.lastPoint;
import static com.altenex.myfinances.reports.Charts.lineSum;
import static com.altenex.myfinances.reports.Charts.slices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.common.periodselector.MaterialPeriodSelector;
import com.altenex.myfinances.home.HomeFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;

import java.util.Map;

/** The Reports home tab, its seven cards, and the home period selector driving them. */
public class ReportsTabTest extends AppTest {

    /**
     * Clicks the navigation item, idles, then takes the fragment in HomeFragment's contentFrame
     * and fails unless it is a ReportsView.
     */
    static ReportsView openReportsTab(HomeActivity home) {
        home.findViewById(R.id.home_navigation_reports).performClick();
        idle();
        Fragment tab = ((HomeFragment) topFragment(home)).getChildFragmentManager().findFragmentById(R.id.contentFrame);
        assertTrue(String.valueOf(tab), tab instanceof ReportsView);
        return (ReportsView) tab;
    }

    /**
     * Every card's chart has the same id R.id.chart, so the lookup is scoped to the card's frame
     * layout to reach the right one.
     */
    static <T extends View> T chartIn(Fragment tab, int frame) {
        return tab.getView().findViewById(frame).findViewById(R.id.chart);
    }

    /**
     * The income tag card is not covered here. Expenses are checked twice, as the sum of the
     * operation line's second series and as the total of the category-in-time bars.
     */
    private void assertCards(ReportsView tab, float incomes, float expenses, float balance, Map<String, Float> expensePie,
                             Map<String, Float> incomePie, Map<String, Float> expenseTags) {
        LineChart operations = chartIn(tab, R.id.operation_balance_report_card_frame_layout);
        assertEquals(incomes, lineSum(operations, 0), 0.001f);
        assertEquals(expenses, lineSum(operations, 1), 0.001f);
        assertEquals(balance, lastPoint(chartIn(tab, R.id.account_balance_report_card_frame_layout)), 0.001f);
        assertEquals(expensePie, slices(chartIn(tab, R.id.category_summary_expenses_report_card_frame_layout)));
        assertEquals(incomePie, slices(chartIn(tab, R.id.category_summary_incomes_report_card_frame_layout)));
        assertEquals(expenses, barTotal(chartIn(tab, R.id.category_in_time_report_card_frame_layout)), 0.001f);
        assertEquals(expenseTags, slices(chartIn(tab, R.id.tag_summary_expenses_report_card_frame_layout)));
    }

    @Test
    public void cardsShowTheMonthAndFollowTheHomePeriodSelector() {
        ReportData.create();
        HomeActivity home = startHome();
        ReportsView tab = openReportsTab(home);
        String food = ReportData.name(R.string.category_food), car = ReportData.name(R.string.category_car);
        String work = ReportData.name(R.string.category_work);

        // For the current month, 150000 income and 60000 expenses give 1500 and 600, and the
        // balance 1850 is 95000 carried plus 90000 earned this month.
        assertCards(tab, 1500f, 600f, 1850f, hundredths(food, 40000, car, 20000), hundredths(work, 150000),
                hundredths("groceries", 40000, "car", 20000, "cash", 10000));
        // the cards draw their value grid in light grey
        int grey = app.getResources().getColor(R.color.grey300);
        assertEquals(grey, ((LineChart) chartIn(tab, R.id.operation_balance_report_card_frame_layout)).getAxisLeft().getGridColor());
        assertEquals(grey, ((BarChart) chartIn(tab, R.id.category_in_time_report_card_frame_layout)).getAxisLeft().getGridColor());
        PieChart incomeTags = chartIn(tab, R.id.tag_summary_incomes_report_card_frame_layout);
        // The income tag pie has no entries and shows the no-tags text rather than common_no_data.
        assertEquals(0, entryCount(incomeTags));
        assertEquals(string(R.string.no_tags_title), incomeTags.getNoDataText());

        // The selector belongs to HomeFragment, not the Reports tab, yet its buttons move
        // tab.getPeriod() and refill every card.
        MaterialPeriodSelector selector = ((HomeFragment) topFragment(home)).getPeriodSelector();
        Period month = new Period(PeriodType.Month);
        selector.findViewById(R.id.prev_btn).performClick();
        idle();
        assertEquals(month.GetPrevPeriodName(), ((TextView) selector.findViewById(R.id.period)).getText().toString());
        assertEquals(month.GetPrevPeriod(), tab.getPeriod());
        // Previous month: 1000 income, 50 expenses all in Car, a balance of 950 = 1000 − 50, and
        // no expense tags, hence an empty map.
        assertCards(tab, 1000f, 50f, 950f, hundredths(car, 5000), hundredths(work, 100000), hundredths());

        selector.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals(month, tab.getPeriod());
        assertCards(tab, 1500f, 600f, 1850f, hundredths(food, 40000, car, 20000), hundredths(work, 150000),
                hundredths("groceries", 40000, "car", 20000, "cash", 10000));
    }

    @Test
    public void withoutOperationsTheCardsShowTheEmptyState() {
        // No ReportData.create here, so there are no operations.
        HomeActivity home = startHome();
        ReportsView tab = openReportsTab(home);

        LineChart operations = chartIn(tab, R.id.operation_balance_report_card_frame_layout);
        // The operations line still has one x value per day of the month, with both sums at zero.
        assertEquals(new Period(PeriodType.Month).getDateByDay().size(), operations.getData().getXVals().size());
        assertEquals(0f, lineSum(operations, 0), 0f);
        assertEquals(0f, lineSum(operations, 1), 0f);
        assertEquals(0f, lastPoint(chartIn(tab, R.id.account_balance_report_card_frame_layout)), 0f);
        // The category charts fall back to common_no_data, while the expense tag pie below uses
        // its own no-tags text.
        for (int frame : new int[]{R.id.category_summary_expenses_report_card_frame_layout, R.id.category_summary_incomes_report_card_frame_layout,
                R.id.category_in_time_report_card_frame_layout}) {
            com.github.mikephil.charting.charts.Chart<?> chart = chartIn(tab, frame);
            assertEquals(0, entryCount(chart));
            assertEquals(string(R.string.common_no_data), chart.getNoDataText());
        }
        PieChart tags = chartIn(tab, R.id.tag_summary_expenses_report_card_frame_layout);
        assertEquals(0, entryCount(tags));
        assertEquals(string(R.string.no_tags_title), tags.getNoDataText());
    }
}
