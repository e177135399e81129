/*
 * Checks the report service's rules on data built by ReportData. Covered are the category and tag
 * summaries with their "Others" grouping, the roll-up of subcategories into parents, the
 * preference that keeps transfers out of statistics, the rows a week, month or year period
 * produces, and periods that hold nothing. Small static helpers reduce a list of report rows to a
 * map or a sum so that one assertion covers the whole report. Each test saves its own data, and
 * assertions that depend on today's date are guarded by that date.
 */
package com.altenex.myfinances.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportDataHolder;
import com.altenex.myfinances.businesslogic.reports.interfaces.AccountBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeAggregatedReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.businesslogic.reports.services.ReportService;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticRecord;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticSearchCriteria;
import com.altenex.myfinances.businesslogic.statistics.services.StatisticService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.common.utils.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the reports rest on (the builders), read through the app's report service. */
public class ReportRulesTest extends AppTest {

    /**
     * JUnit creates a fresh test instance for each test, so this service is never shared between
     * tests.
     */
    final ReportService reports = new ReportService();

    static Map<String, Float> byName(List<CategorySummaryReportData> data) {
        Map<String, Float> m = new HashMap<>();
        // The "Others" group is keyed as "other" and every other row by its category name; in a
        // HashMap, order is ignored and a repeated name would overwrite the earlier one.
        for (CategorySummaryReportData d : data) m.put(d.isOther() ? "other" : d.getCategoryName(), d.getValue());
        return m;
    }

    static float incomes(List<OperationBalanceReportData> rows) {
        float s = 0;
        for (OperationBalanceReportData r : rows) s += r.getIncomes().getValue();
        return s;
    }

    static float expenses(List<OperationBalanceReportData> rows) {
        float s = 0;
        for (OperationBalanceReportData r : rows) s += r.getExpenses().getValue();
        return s;
    }

    static float inTimeTotal(List<CategoryInTimeAggregatedReportData> rows) {
        float s = 0;
        // Adds up every category segment in every time bucket, so the result is the report's grand
        // total.
        for (CategoryInTimeAggregatedReportData r : rows) for (CategoryInTimeReportData d : r.getCategoryData()) s += d.getAmountAsValue();
        return s;
    }

    private Category parent(int name) {
        return new CategoryService().getParentByName(ReportData.name(name));
    }

    @Test
    public void categoriesUnderTenPercentAndTagsUnderFivePercentGoIntoOthers() {
        ReportData d = ReportData.categoriesOnly();
        long bank = ReportData.account("Bank");
        Date today = DateUtils.currentDate();
        Category home = parent(R.string.category_home), clothing = parent(R.string.category_clothing);
        // The four expenses total 100000: Food 84000 (84%), Car 10000 (10%), Home 5000 (5%) and
        // Clothing 1000 (1%).
        d.save(bank, d.food, FinanceOperationType.Expense, 84000, today, "big");
        d.save(bank, d.car, FinanceOperationType.Expense, 10000, today, "car");
        d.save(bank, home, FinanceOperationType.Expense, 5000, today, "five");
        d.save(bank, clothing, FinanceOperationType.Expense, 1000, today, "one");
        Period month = new Period(PeriodType.Month);

        // categories (840, 100, 50, 10 of 1000): exactly 10% stays, under 10% goes into "Others", which
        // holds its categories and comes last
        ArrayList<CategorySummaryReportData> categories = reports.getCategorySummaryReport(new CategorySummaryReportRequest(month, FinanceOperationType.Expense));
        Map<String, Float> expected = new HashMap<>();
        expected.put(d.food.getName(), 84000f);
        expected.put(d.car.getName(), 10000f);
        // Others is 5000 + 1000 = 6000 and holds Home and Clothing.
        expected.put("other", 6000f);
        assertEquals(expected, byName(categories));
        CategorySummaryReportData others = categories.get(categories.size() - 1);
        assertTrue(others.isOther());
        assertEquals(2, others.getChildCategories().size());

        // tags (the same sums): exactly 5% stays, under 5% goes into "Others"; the main tags take the
        // palette in turn, and the tags inside "Others" take it again from its first colour
        ArrayList<TagSummaryReportData> tags = reports.getTagSummaryReport(new TagSummaryReportRequest(month, FinanceOperationType.Expense));
        // The tags "big" (84%), "car" (10%) and "five" (5%) stay, and "one" (1%) goes into Others,
        // giving four entries with Others last.
        assertEquals(4, tags.size());
        assertEquals("five", tags.get(2).getTagName());
        // "five" is the third main tag, so it takes the third palette colour; "one", the first tag
        // inside Others, takes the palette's first colour again.
        assertEquals(app.getResources().getColor(R.color.md_amber_700), tags.get(2).getColor());
        TagSummaryReportData otherTags = tags.get(3);
        assertTrue(otherTags.isOther());
        assertEquals(1000f, otherTags.getValue(), 0f);
        assertEquals("one", otherTags.getChildData().get(0).getTagName());
        assertEquals(app.getResources().getColor(R.color.md_blue_700), otherTags.getChildData().get(0).getColor());
    }

    @Test
    public void subcategoriesRollIntoTheirParentAndKeepTheirOwnSliceForTheDrillDown() {
        ReportData.create();
        Period month = new Period(PeriodType.Month);
        ArrayList<CategorySummaryReportData> expenses = reports.getCategorySummaryReport(new CategorySummaryReportRequest(month, FinanceOperationType.Expense));
        CategorySummaryReportData food = null;
        for (CategorySummaryReportData c : expenses) if (c.getCategoryName().equals(ReportData.name(R.string.category_food))) food = c;
        // the parent's own 100 and its subcategory's 300; the drill-down shows the subcategories only
        assertEquals(40000f, food.getValue(), 0f);
        assertEquals(1, food.getChildCategories().size());
        assertEquals(ReportData.name(R.string.category_food_supermarket), food.getChildCategories().get(0).getCategoryName());
        assertEquals(30000f, food.getChildCategories().get(0).getValue(), 0f);

        // a parent with no operations of its own still shows its subcategory's sum
        ArrayList<CategorySummaryReportData> incomes = reports.getCategorySummaryReport(new CategorySummaryReportRequest(month, FinanceOperationType.Income));
        // The Month period leaves out last month's salary; Work shows only through its child
        // Salary.
        assertEquals(1, incomes.size());
        assertEquals(ReportData.name(R.string.category_work), incomes.get(0).getCategoryName());
        assertTrue(incomes.get(0).hasChildren());

        // the in-time report has one segment per top-level category
        ArrayList<CategoryInTimeAggregatedReportData> inTime = reports.getCategoryInTimeReport(new CategoryInTimeReportRequest(month, FinanceOperationType.Expense));
        // A month report holds one bucket per day, so today's bucket is at day-of-month minus 1;
        // it holds Food (40000) and Car (20000), with Food first.
        List<CategoryInTimeReportData> day = inTime.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1).getCategoryData();
        assertEquals(2, day.size());
        assertEquals(ReportData.name(R.string.category_food), day.get(0).getCategoryName());
        assertEquals(40000L, (long) day.get(0).getAmountAsValue());
    }

    private void transfer(long from, long to, long hundredths) {
        TransferSaveParameters t = new TransferSaveParameters();
        t.setSourceAccountId(from);
        t.setTargetAccountId(to);
        t.setAmount(new Amount(hundredths));
        // Dated today, so the transfer falls inside the current month and week.
        t.setOperationDate(DateUtils.currentDate());
        t.setTitle("Move");
        assertTrue(new TransferService().save(t).isSuccess());
    }

    private StatisticRecord thisMonth() {
        StatisticSearchCriteria c = new StatisticSearchCriteria();
        c.setPeriod(new Period(PeriodType.Year));
        // Record 0 holds the current month: the 60000 expense sum asserted below leaves out the
        // previous month's 5000.
        return new StatisticService().getStatistics(c).get(0);
    }

    @Test
    public void transfersAreLeftOutOfTheStatisticsWhileTheSettingSaysSo() {
        ReportData d = ReportData.create();
        // A transfer of 25000 from Bank to Wallet adds an expense and an income of 25000 each.
        transfer(d.bank, d.wallet, 25000);
        Period month = new Period(PeriodType.Month);
        String transferName = ReportData.name(R.string.category_special_transfer);

        // the setting is on by default
        ArrayList<OperationBalanceReportData> balance = reports.getOperationBalanceReport(new OperationBalanceReportRequest(month));
        // With transfers excluded, incomes are just the salary (150000) and expenses are 30000 +
        // 10000 + 20000 = 60000.
        assertEquals(150000f, incomes(balance), 0f);
        assertEquals(60000f, expenses(balance), 0f);
        assertFalse(byName(reports.getCategorySummaryReport(new CategorySummaryReportRequest(month, FinanceOperationType.Expense))).containsKey(transferName));
        assertEquals(60000f, inTimeTotal(reports.getCategoryInTimeReport(new CategoryInTimeReportRequest(month, FinanceOperationType.Expense))), 0f);
        assertEquals(60000L, (long) thisMonth().getExpenseSum().getValue());

        // commit() writes synchronously, so the reports built next already read the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_home_exclude_transfers_from_statistics", false).commit();
        balance = reports.getOperationBalanceReport(new OperationBalanceReportRequest(month));
        // With transfers included, incomes are 150000 + 25000 = 175000, expenses 60000 + 25000 =
        // 85000, and the transfer category shows 25000.
        assertEquals(175000f, incomes(balance), 0f);
        assertEquals(85000f, expenses(balance), 0f);
        assertEquals(25000f, byName(reports.getCategorySummaryReport(new CategorySummaryReportRequest(month, FinanceOperationType.Expense))).get(transferName), 0f);
        assertEquals(85000f, inTimeTotal(reports.getCategoryInTimeReport(new CategoryInTimeReportRequest(month, FinanceOperationType.Expense))), 0f);
        assertEquals(85000L, (long) thisMonth().getExpenseSum().getValue());
        // Six operations this month: the four fixture operations plus the two sides of the
        // transfer.
        assertEquals(6, thisMonth().getCountOfOperations());
    }

    @Test
    public void weekMonthAndYearPeriodsShapeTheRows() {
        ReportData.create();
        Calendar now = Calendar.getInstance();
        Period week = new Period(PeriodType.Week), month = new Period(PeriodType.Month), year = new Period(PeriodType.Year);
        boolean sameYear = ReportData.previousMonthInThisYear();

        // week: seven days named by weekday, month: one row a day named by its number
        ArrayList<OperationBalanceReportData> weekRows = reports.getOperationBalanceReport(new OperationBalanceReportRequest(week));
        assertEquals(7, weekRows.size());
        // The row for today is found by its position in the period's list of days; its name is
        // compared with the English short weekday name.
        int weekday = week.getDateByDay().indexOf(DateUtils.currentDate());
        assertEquals(now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, java.util.Locale.ENGLISH), weekRows.get(weekday).getName());
        assertEquals(150000L, (long) weekRows.get(weekday).getIncomes().getValue());
        // Today's salary is the week's only income, since the previous month's 15th is at least 14
        // days before the first of this month and so never in the current week.
        assertEquals(150000f, incomes(weekRows), 0f);
        ArrayList<OperationBalanceReportData> monthRows = reports.getOperationBalanceReport(new OperationBalanceReportRequest(month));
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), monthRows.size());
        // Day n of the month sits at index n - 1 and is named n.
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), monthRows.get(now.get(Calendar.DAY_OF_MONTH) - 1).getName());

        // year: twelve months "01".."12", each day summed into its month
        ArrayList<OperationBalanceReportData> yearRows = reports.getOperationBalanceReport(new OperationBalanceReportRequest(year));
        assertEquals(12, yearRows.size());
        assertEquals("12", yearRows.get(11).getName());
        int thisMonth = now.get(Calendar.MONTH);
        assertEquals(150000L, (long) yearRows.get(thisMonth).getIncomes().getValue());
        // This month holds 150000 in incomes and 60000 in expenses; the previous month's 5000 car
        // expense can be checked only when that month lies in the same year.
        assertEquals(60000L, (long) yearRows.get(thisMonth).getExpenses().getValue());
        if (sameYear) {
            assertEquals(5000L, (long) yearRows.get(thisMonth - 1).getExpenses().getValue());
        }

        // the account balance carries on from month to month in a year, from day to day in a month
        List<AccountBalanceReportData> yearBalance = reports.getAccountBalanceReport(new AccountBalanceReportRequest(year)).getAccountBalanceReportDataList();
        assertEquals(12, yearBalance.size());
        // The balance is 150000 + 100000 - 60000 - 5000 = 185000 in this month, and it carries on
        // unchanged to December and to the week's last day, since no later operations exist.
        assertEquals(185000L, (long) yearBalance.get(thisMonth).getBalance().getValue());
        assertEquals(185000L, (long) yearBalance.get(11).getBalance().getValue());
        if (sameYear) {
            // At the end of the previous month the balance is 100000 - 5000 = 95000.
            assertEquals(95000L, (long) yearBalance.get(thisMonth - 1).getBalance().getValue());
        }
        AccountBalanceReportDataHolder weekBalance = reports.getAccountBalanceReport(new AccountBalanceReportRequest(week));
        assertEquals(7, weekBalance.getAccountBalanceReportDataList().size());
        assertEquals(185000L, (long) weekBalance.getAccountBalanceReportDataList().get(6).getBalance().getValue());

        // in time: a year has twelve bars, with this month's categories in this month's bar
        ArrayList<CategoryInTimeAggregatedReportData> inTime = reports.getCategoryInTimeReport(new CategoryInTimeReportRequest(year, FinanceOperationType.Expense));
        assertEquals(12, inTime.size());
        // subList picks out this month's bar alone, which holds all 60000 of this month's
        // expenses.
        assertEquals(60000f, inTimeTotal(inTime.subList(thisMonth, thisMonth + 1)), 0f);
    }

    @Test
    public void aPeriodWithoutOperationsAndFutureOperationsGiveNothing() {
        ReportData d = ReportData.create();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        // A month two years back, before the accounts opened, holds no operations.
        Period empty = new Period(c.getTime(), PeriodType.Month);

        ArrayList<OperationBalanceReportData> rows = reports.getOperationBalanceReport(new OperationBalanceReportRequest(empty));
        // An empty period still gives one row per day, all zero, while the category, in-time and
        // tag reports are empty and the previous balance is 0.
        assertEquals(empty.getDateByDay().size(), rows.size());
        assertEquals(0f, incomes(rows) + expenses(rows), 0f);
        assertTrue(reports.getCategorySummaryReport(new CategorySummaryReportRequest(empty, FinanceOperationType.Expense)).isEmpty());
        assertTrue(reports.getCategoryInTimeReport(new CategoryInTimeReportRequest(empty, FinanceOperationType.Expense)).isEmpty());
        assertTrue(reports.getTagSummaryReport(new TagSummaryReportRequest(empty, FinanceOperationType.Expense)).isEmpty());
        assertEquals(0L, (long) reports.getAccountBalanceReport(new AccountBalanceReportRequest(empty)).getPrevBalance().getValue());

        // an operation dated tomorrow is not counted before its day
        Date tomorrow = DateUtils.getNextDate();
        // The 99900 expense dated tomorrow must not be counted yet.
        d.save(d.bank, d.car, FinanceOperationType.Expense, 99900, tomorrow, "later");
        Period withTomorrow = new Period(tomorrow, PeriodType.Month);
        // When tomorrow is still in this month, the period equals the current month and the
        // expenses stay at 60000 without the 99900; when tomorrow falls in the next month, that
        // month counts nothing and gives 0.
        assertEquals(withTomorrow.equals(new Period(PeriodType.Month)) ? 60000f : 0f,
                expenses(reports.getOperationBalanceReport(new OperationBalanceReportRequest(withTomorrow))), 0f);
        assertTrue(reports.getTagSummaryReport(new TagSummaryReportRequest(withTomorrow, FinanceOperationType.Expense)).stream()
                .noneMatch(t -> t.getTagName().equals("later")));
    }
}
