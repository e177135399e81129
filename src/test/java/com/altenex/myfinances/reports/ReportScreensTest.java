/*
 * Drives the full report screens reached from the Reports tab through their UI. Each test seeds
 * ReportData, starts HomeActivity, opens the Reports tab and clicks a card or a card chart to push
 * a report fragment. It then reads header texts, chart data and legend tables. Helpers find the
 * per-period child fragment by PeriodType, click the screen's own period buttons or tabs, and call
 * idle after each click before asserting. Amounts are given to Amount in hundredths and appear in
 * the charts divided by one hundred, so 150000 shows as 1500f.
 */
package com.altenex.myfinances.reports;

import static com.altenex.myfinances.reports.Charts.barTotal;
import static com.altenex.myfinances.reports.Charts.hundredths;
import static com.altenex.myfinances.reports.Charts.lineSum;
import static com.altenex.myfinances.reports.Charts.slice;
import static com.altenex.myfinances.reports.Charts.slices;
import static com.altenex.myfinances.reports.ReportsTabTest.chartIn;
import static com.altenex.myfinances.reports.ReportsTabTest.openReportsTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.home.HomeFragment;
import com.altenex.myfinances.reports.accounts.AccountBalanceReportView;
import com.altenex.myfinances.reports.categories.InTime.CategoryInTimeReportView;
import com.altenex.myfinances.reports.categories.Summary.CategorySummaryReportView;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;
import com.altenex.myfinances.reports.operations.OperationsBalanceReportView;
import com.altenex.myfinances.reports.tags.TagSummaryReportView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Calendar;

/** The five full reports opened from the Reports tab, their tabs and period navigation. */
public class ReportScreensTest extends AppTest {

    /**
     * Set by open, or directly by tests that skip it, so later calls such as topFragment(home) and
     * onBackPressed act on the same activity and tab.
     */
    HomeActivity home;
    ReportsView reports;

    /**
     * Seeds data, starts home, opens the Reports tab and clicks the view with this id, then checks
     * the top fragment straight away without calling idle; on a mismatch the assertion message
     * names the fragment that was found.
     */
    private <T extends Fragment> T open(int view, Class<T> screen) {
        ReportData.create();
        home = startHome();
        reports = openReportsTab(home);
        reports.getView().findViewById(view).performClick();
        Fragment top = topFragment(home);
        assertTrue(String.valueOf(top), screen.isInstance(top));
        return screen.cast(top);
    }

    /** The per-period fragment of the tab with this period type. */
    static <T extends View> T chartOf(Fragment screen, PeriodType type) {
        // A screen hosts one BasePerPeriodReportView child per tab, and the first child whose
        // period type matches supplies its chart; the result is cast to whatever View type the
        // caller assigns, so a wrong type fails with ClassCastException at the call site.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof BasePerPeriodReportView && ((BasePerPeriodReportView) f).getPeriod().getPeriodType() == type) {
                return f.getView().findViewById(R.id.chart);
            }
        }
        // Fails the test instead of returning null when no child fragment has this period type.
        throw new AssertionError("no " + type + " tab");
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /**
     * The button is looked up inside the screen's period_selector, and idle lets the report reload
     * before the caller asserts.
     */
    static void step(Fragment screen, int button) {
        screen.getView().findViewById(R.id.period_selector).findViewById(button).performClick();
        idle();
    }

    static void selectTab(Fragment screen, int position) {
        TabLayout tabs = screen.getView().findViewById(R.id.tabs);
        // Clicks the tab's own view, the same path as a user tap; positions start at 0, and in
        // these tests 0 is the week tab and 2 the year tab.
        tabs.getTabAt(position).view.performClick();
        idle();
    }

    /**
     * The difference is formatted with getShortFormattedAmount, unlike the two totals; for 150000
     * and 60000 it is built from 90000.
     */
    private void assertOperationHeader(Fragment screen, long incomes, long expenses) {
        assertEquals(new Amount(incomes).currencyShortFormat(), text(screen, R.id.reports_operation_balance_incomes));
        assertEquals(new Amount(expenses).currencyShortFormat(), text(screen, R.id.reports_operation_balance_expenses));
        assertEquals(new Amount(incomes - expenses).getShortFormattedAmount(), text(screen, R.id.reports_operation_balance_difference));
    }

    @Test
    public void operationBalanceShowsTheVisibleTabAndStepsThroughPeriodsAndTabs() {
        // With ReportData the current month holds 150000 of income and 60000 of expenses, so the
        // month lines sum to 1500 and 600 and the chart has one x value per day of the month.
        OperationsBalanceReportView screen = open(R.id.operation_balance_report_card, OperationsBalanceReportView.class);
        Period month = new Period(PeriodType.Month);
        assertOperationHeader(screen, 150000, 60000);
        LineChart chart = chartOf(screen, PeriodType.Month);
        assertEquals(month.getDateByDay().size(), chart.getData().getXVals().size());
        assertEquals(1500f, lineSum(chart, 0), 0.001f);
        assertEquals(600f, lineSum(chart, 1), 0.001f);

        // the first operation is in the previous month: one step back, and no further
        step(screen, R.id.prev_btn);
        assertEquals(month.GetPrevPeriodName(), text(screen, R.id.period));
        // The previous month holds 100000 of income and 5000 of expenses.
        assertOperationHeader(screen, 100000, 5000);
        assertEquals(1000f, lineSum(chartOf(screen, PeriodType.Month), 0), 0.001f);
        assertEquals(View.INVISIBLE, screen.getView().findViewById(R.id.prev_btn).getVisibility());
        step(screen, R.id.next_btn);
        assertEquals(month.GetPeriodName(), text(screen, R.id.period));
        assertOperationHeader(screen, 150000, 60000);

        // year tab: twelve months "01".."12"; week tab: one point a day
        selectTab(screen, 2);
        Period year = new Period(PeriodType.Year);
        assertEquals(year.GetPeriodName(), text(screen, R.id.period));
        // When previousMonthInThisYear is true both months count toward the year, giving
        // 150000+100000=250000 income and 60000+5000=65000 expenses; otherwise only the current
        // month's figures do.
        boolean sameYear = ReportData.previousMonthInThisYear();
        assertOperationHeader(screen, sameYear ? 250000 : 150000, sameYear ? 65000 : 60000);
        LineChart yearChart = chartOf(screen, PeriodType.Year);
        assertEquals(12, yearChart.getData().getXVals().size());
        assertEquals("01", yearChart.getData().getXVals().get(0));
        // The test indexes the year series with month.getMonth(), so that value must be zero-based
        // to match "01" at index 0 and to land on this month's 1500.
        assertEquals(1500f, yearChart.getData().getDataSets().get(0).getYVals().get(month.getMonth()).getVal(), 0.001f);

        selectTab(screen, 0);
        assertEquals(new Period(PeriodType.Week).GetPeriodName(), text(screen, R.id.period));
        // The week totals equal the month totals, so all of this month's seeded operations fall
        // within the current week.
        assertOperationHeader(screen, 150000, 60000);
        LineChart weekChart = chartOf(screen, PeriodType.Week);
        assertEquals(7, weekChart.getData().getXVals().size());
    }

    @Test
    public void accountBalanceStartsFromTheBalanceBeforeThePeriod() {
        // The start balance 95000 is carried from the previous month (100000 minus 5000); the end
        // 185000 adds this month's 150000 minus 60000, that is 95000 + 90000.
        AccountBalanceReportView screen = open(R.id.account_balance_report_card, AccountBalanceReportView.class);
        assertEquals(new Amount(95000L).getFormattedAmount(), text(screen, R.id.reports_account_balance_period_start));
        assertEquals(new Amount(185000L).getFormattedAmount(), text(screen, R.id.reports_account_balance_period_end));
        LineChart chart = chartOf(screen, PeriodType.Month);
        assertEquals(string(R.string.common_balance), chart.getData().getDataSets().get(0).getLabel());
        // the day before today still holds the carried balance, today adds this month's operations
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(1850f, chart.getData().getDataSets().get(0).getYVals().get(today).getVal(), 0.001f);
        if (today > 0) {
            assertEquals(950f, chart.getData().getDataSets().get(0).getYVals().get(today - 1).getVal(), 0.001f);
        }

        step(screen, R.id.prev_btn);
        // Before the first month with operations the start balance is zero, and the end equals the
        // 95000 carried into the current month.
        assertEquals(new Amount(0L).getFormattedAmount(), text(screen, R.id.reports_account_balance_period_start));
        assertEquals(new Amount(95000L).getFormattedAmount(), text(screen, R.id.reports_account_balance_period_end));
        step(screen, R.id.next_btn);
        assertEquals(new Amount(185000L).getFormattedAmount(), text(screen, R.id.reports_account_balance_period_end));
    }

    /**
     * Takes chart_data from the top of the month chart's view hierarchy. Rows may come in any
     * order: each row name is looked up in names (the row name is the failure message) and its
     * text compared with the matching amount in currencyFormat.
     */
    private static void assertTable(Fragment screen, String[] names, long[] amounts) {
        LinearLayout table = chartOf(screen, PeriodType.Month).getRootView().findViewById(R.id.chart_data);
        assertEquals(names.length, table.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = table.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.category_summary_report_legend_name)).getText().toString();
            int at = java.util.Arrays.asList(names).indexOf(name);
            assertTrue(name, at >= 0);
            assertEquals(new Amount(amounts[at]).currencyFormat(),
                    ((TextView) row.findViewById(R.id.category_summary_report_legend_amount)).getText().toString());
        }
    }

    /**
     * Calls the chart's value-selected listener directly with the entry for this label and a
     * highlight on its x index in data set 0, rather than simulating a touch.
     */
    private static void tapSlice(PieChart chart, String label) {
        Entry e = slice(chart, label);
        chart.getOnChartValueSelectedListener().onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
        idle();
    }

    @Test
    public void categorySummaryRollsUpSubcategoriesAndDrillsIntoThem() {
        open(R.id.category_summary_full_report_expenses, CategorySummaryReportView.class);
        CategorySummaryReportView screen = (CategorySummaryReportView) topFragment(home);
        String food = ReportData.name(R.string.category_food), car = ReportData.name(R.string.category_car);
        String supermarket = ReportData.name(R.string.category_food_supermarket);
        PieChart pie = chartOf(screen, PeriodType.Month);
        // Food shows 40000 while its Supermarket child has 30000, so the top-level slice rolls the
        // subcategory up with the other amounts under Food.
        assertEquals(hundredths(food, 40000, car, 20000), slices(pie));
        assertTable(screen, new String[]{food, car}, new long[]{40000, 20000});

        // Drilling into Food sets the title to the category name, and the same pie and table then
        // list only Supermarket at 30000, not the remaining 10000 of Food.
        tapSlice(pie, food);
        assertEquals(food, home.getTitle().toString());
        assertEquals(hundredths(supermarket, 30000), slices(pie));
        assertTable(screen, new String[]{supermarket}, new long[]{30000});

        // The first back press leaves the drill-down but stays on the same screen, restoring the
        // report title and the top-level slices in the same pie object.
        home.onBackPressed();
        idle();
        assertEquals(screen, topFragment(home));
        assertEquals(string(R.string.category_summary_report_title), home.getTitle().toString());
        assertEquals(hundredths(food, 40000, car, 20000), slices(pie));

        // a tab change also leaves the drill-down
        tapSlice(pie, food);
        selectTab(screen, 2);
        assertEquals(string(R.string.category_summary_report_title), home.getTitle().toString());
        assertEquals(hundredths(food, 40000, car, 20000), slices(pie));
        selectTab(screen, 1);

        // back again returns to the Reports tab, whose cards are filled again
        home.onBackPressed();
        assertTrue(topFragment(home) instanceof HomeFragment);
        // The Reports tab is fetched again from HomeFragment's contentFrame after returning, and
        // its expense card must show the same two slices.
        reports = (ReportsView) ((HomeFragment) topFragment(home)).getChildFragmentManager().findFragmentById(R.id.contentFrame);
        assertEquals(hundredths(food, 40000, car, 20000), slices(chartIn(reports, R.id.category_summary_expenses_report_card_frame_layout)));
    }

    @Test
    public void incomePieInItsCardOpensTheIncomeSummary() {
        ReportData.create();
        home = startHome();
        reports = openReportsTab(home);
        // The card pie has touch disabled, and a plain performClick on it must open the income
        // summary.
        PieChart cardPie = chartIn(reports, R.id.category_summary_incomes_report_card_frame_layout);
        assertTrue(!cardPie.isTouchEnabled());
        cardPie.performClick();
        Fragment top = topFragment(home);
        assertTrue(String.valueOf(top), top instanceof CategorySummaryReportView);
        String work = ReportData.name(R.string.category_work);
        PieChart pie = chartOf(top, PeriodType.Month);
        assertEquals(hundredths(work, 150000), slices(pie));
        tapSlice(pie, work);
        // Drilling into Work shows Salary at the full 150000, so all of Work's income sits in that
        // subcategory.
        assertEquals(hundredths(ReportData.name(R.string.category_work_salary), 150000), slices(pie));
    }

    @Test
    public void categoryInTimeStacksCategoriesPerDayWithAnExpandableTable() {
        ReportData.create();
        home = startHome();
        reports = openReportsTab(home);
        BarChart cardChart = chartIn(reports, R.id.category_in_time_report_card_frame_layout);
        cardChart.performClick();
        Fragment screen = topFragment(home);
        assertTrue(String.valueOf(screen), screen instanceof CategoryInTimeReportView);

        BarChart chart = chartOf(screen, PeriodType.Month);
        Period month = new Period(PeriodType.Month);
        assertEquals(month.getDateByDay().size(), chart.getData().getXVals().size());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Entries are indexed by day of month minus one, so this bar is today's.
        BarEntry bar = chart.getData().getDataSets().get(0).getYVals().get(today);
        // one segment per top-level category, in category order (Food before Car); Supermarket is in Food
        assertArrayEquals(new float[]{400f, 200f}, bar.getVals(), 0.001f);
        assertEquals(600f, barTotal(chart), 0.001f);

        RecyclerView table = chart.getRootView().findViewById(R.id.chart_data);
        // The table starts collapsed, with one row per top-level category.
        assertEquals(2, table.getAdapter().getItemCount());
        View first = table.getLayoutManager().findViewByPosition(0);
        String name = ((TextView) first.findViewById(R.id.category_in_time_report_legend_name)).getText().toString();
        // The test doesn't fix the row order: the expected amount comes from the first row's name,
        // 40000 for Food and 20000 otherwise.
        long amount = name.equals(ReportData.name(R.string.category_food)) ? 40000 : 20000;
        assertEquals(new Amount(amount).currencyFormat(), ((TextView) first.findViewById(R.id.category_in_time_report_legend_amount)).getText().toString());

        // Clicking a category row expands it: the item count goes from 2 to 3, and the inserted
        // row at position 1 is named by today's day number and holds the whole category amount,
        // since all of it falls today.
        first.performClick();
        idle();
        assertEquals(3, table.getAdapter().getItemCount());
        View child = table.getLayoutManager().findViewByPosition(1);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((TextView) child.findViewById(R.id.category_in_time_report_legend_name)).getText().toString());
        assertEquals(new Amount(amount).currencyFormat(), ((TextView) child.findViewById(R.id.category_in_time_report_legend_amount)).getText().toString());

        step(screen, R.id.prev_btn);
        // The previous month's expenses total 5000, shown as 50.
        assertEquals(50f, barTotal(chartOf(screen, PeriodType.Month)), 0.001f);
        step(screen, R.id.next_btn);
        assertEquals(600f, barTotal(chartOf(screen, PeriodType.Month)), 0.001f);
    }

    @Test
    public void tagSummaryGroupsSmallTagsIntoOthersAndDrillsIntoThem() {
        ReportData data = ReportData.create();
        // Adds a 1000 expense dated today with the text "parking" before the activity starts, so
        // the report includes it as a small tag.
        data.save(data.bank, data.car, FinanceOperationType.Expense, 1000, DateUtils.currentDate(), "parking");
        home = startHome();
        reports = openReportsTab(home);
        reports.getView().findViewById(R.id.tag_summary_full_report_expenses).performClick();
        Fragment screen = topFragment(home);
        assertTrue(String.valueOf(screen), screen instanceof TagSummaryReportView);

        PieChart pie = chartOf(screen, PeriodType.Month);
        String others = string(R.string.chart_others_name);
        // Parking at 1000 is folded into the Others slice, while cash at 10000 keeps its own
        // slice.
        assertEquals(hundredths("groceries", 40000, "car", 20000, "cash", 10000, others, 1000), slices(pie));
        LinearLayout table = pie.getRootView().findViewById(R.id.chart_data);
        assertEquals(4, table.getChildCount());
        TextView firstName = table.getChildAt(0).findViewById(R.id.tag_summary_report_legend_name);
        assertEquals("groceries", firstName.getText().toString());
        // The legend name of the first row is drawn in md_blue_700.
        assertEquals(app.getResources().getColor(R.color.md_blue_700), firstName.getCurrentTextColor());
        assertEquals(new Amount(40000L).currencyFormat(),
                ((TextView) table.getChildAt(0).findViewById(R.id.tag_summary_report_legend_amount)).getText().toString());

        // Drilling into Others lists its members, here only parking, in both the pie and the same
        // table layout, which shrinks to one row.
        tapSlice(pie, others);
        assertEquals(others, home.getTitle().toString());
        assertEquals(hundredths("parking", 1000), slices(pie));
        assertEquals(1, table.getChildCount());

        home.onBackPressed();
        idle();
        assertEquals(string(R.string.tag_summary_report_title), home.getTitle().toString());
        // Back restores the four top-level slices in the same pie.
        assertEquals(4, slices(pie).size());
    }
}
