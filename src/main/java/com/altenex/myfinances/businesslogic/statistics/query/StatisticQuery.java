/*
 * Reads the finance operations of one calendar year and folds them into monthly statistic records.
 * BuildQuery produces the SQL from the search criteria and the settings. parseCursor then walks
 * the rows, groups them by month, sums incomes and expenses, counts the rows and tracks expense
 * totals per category. The result is one StatisticRecord for each month that has at least one row,
 * newest month first, and each record carries that month's top expense category. The column order
 * in the select must match the fixed indexes that parseCursor reads.
 */
package com.altenex.myfinances.businesslogic.statistics.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticRecord;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

//todo: optimize this query. It reads all operations for the given year and groups them by month in memory.
public class StatisticQuery extends BaseQuery<ArrayList<StatisticRecord>> {

    /**
     * Only its period is read here, and only to get the year name.
     */
    private StatisticSearchCriteria searchCriteria;

    public StatisticQuery(StatisticSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    /**
     * Keeps operations whose date falls in the criteria's year and is not after today, and drops
     * zero amounts. When the exclude-transfers setting is on, it also drops operations in a
     * transfer category but keeps categories with no special type. The inner joins keep only
     * operations that have a row in FinanceOperationInAccountContextV and an existing category.
     * %%Y is escaped so that String.format leaves strftime's %Y intact.
     */
    @Override
    protected String BuildQuery() {
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append(String.format("select " +
                "financeOperation.Amount, financeOperation.Type, financeOperation.OperationDate, " +
                "category._id, category.Name, category.ColorValue, category.IsDefault " +
                "from FinanceOperation financeOperation " +
                "join FinanceOperationInAccountContextV context on context._id = financeOperation._id " +
                "join Category category on category._id = financeOperation.CategoryId " +
                "where strftime('%%Y', financeOperation.OperationDate) = '%s' and financeOperation.OperationDate <= '%s'" +
                " and financeOperation.Amount <> 0" +
                "%s" +
                " order by financeOperation.OperationDate desc",
                searchCriteria.getPeriod().getYearName(),
                DateUtils.getDateString(DateUtils.currentDate()),
                SettingsManager.isExcludeTransfersFromStatisticsScreen() ? " and (category.SpecialCategoryType is null or category.SpecialCategoryType != " + SpecialCategoryType.Transfer.getValue() + ")  " : ""));

        return queryBuilder.toString();
    }

    /**
     * On an empty cursor the loop body never runs, so an empty list is returned rather than null.
     * Rows are bucketed in a TreeMap keyed by period date, so the order of the rows themselves
     * does not matter. The map is then read through descendingMap to emit the newest month first.
     * Example: rows dated in March and January give two records, March then January, and no record
     * for February.
     */
    @Override
    protected ArrayList<StatisticRecord> parseCursor(Cursor cur) {
        ArrayList<StatisticRecord> statisticRecordsList = null;
        TreeMap<Date, StatisticTempRecord> tempRecordMap = new TreeMap<>();

        cur.moveToFirst();

        while (!cur.isAfterLast()) {

            // Indexes 0 to 6 follow the select list: amount, type and date, then category id,
            // name, color and default flag.
            Amount amount = new Amount(Long.valueOf(cur.getLong(0)));
            FinanceOperationType operationType = FinanceOperationType.fromInteger(cur.getInt(1));
            Date operationDate = DateUtils.parseFromDateString(cur.getString(2));

            long categoryID = cur.getLong(3);
            String categoryName = cur.getString(4);
            int categoryColorValue = cur.getInt(5);
            boolean isDefaultCategory = BooleanUtils.parseFromInt(cur.getInt(6));

            // Operations whose dates map to the same getMonthFirstDay key land in one bucket, and
            // that key becomes the start of the record's Month period.
            Date statiticPeriod = this.getStatiticPeriod(operationDate);

            StatisticTempRecord tempRecord = tempRecordMap.get(statiticPeriod);
            if (tempRecord == null) {
                tempRecord = new StatisticTempRecord();
                tempRecordMap.put(statiticPeriod, tempRecord);
            }

            tempRecord.add(amount, operationType, categoryID, categoryName, categoryColorValue, isDefaultCategory);

            cur.moveToNext();
        }

        statisticRecordsList = new ArrayList<StatisticRecord>();

        Set<Map.Entry<Date, StatisticTempRecord>> mapEntrySet = tempRecordMap.descendingMap().entrySet();
        for (Map.Entry<Date, StatisticTempRecord> entry : mapEntrySet) {
            Date statisticsDate = entry.getKey();
            StatisticTempRecord tempRecord = entry.getValue();

            // Stays null when the month has no expense rows. Otherwise a fresh Category is filled
            // with only the id, name, color and default flag.
            Category mostSpendingCategory = null;
            CategoryTempRecord mostSpendingCategoryTempRecord = tempRecord.getMostSpendingCategory();
            if (mostSpendingCategoryTempRecord != null) {
                mostSpendingCategory = new Category();
                mostSpendingCategory.setId(mostSpendingCategoryTempRecord.getId());
                mostSpendingCategory.setName(mostSpendingCategoryTempRecord.getName());
                mostSpendingCategory.setColorValue(mostSpendingCategoryTempRecord.getColorValue());
                mostSpendingCategory.setIsDefault(mostSpendingCategoryTempRecord.isDefault());
            }

            StatisticRecord statisticRecord =
                    new StatisticRecord(tempRecord.getIncomeSum(), tempRecord.getExpenseSum(),
                            new Period(statisticsDate, PeriodType.Month), tempRecord.getCountOfOperations(), mostSpendingCategory);
            statisticRecordsList.add(statisticRecord);
        }

        return statisticRecordsList;
    }

    private Date getStatiticPeriod(Date operationDate) {
        return DateUtils.getMonthFirstDay(operationDate);
    }

    /**
     * Per-month accumulator; add is called once per row. The sums change only for Expense and
     * Income rows, but countOfOperations grows for every row, whatever its type.
     */
    private class StatisticTempRecord {
        private Amount incomeSum;
        private Amount expenseSum;
        private int countOfOperations;
        private Map<Long, CategoryTempRecord> categoryMap;

        public StatisticTempRecord() {
            this.incomeSum = new Amount();
            this.expenseSum = new Amount();
            this.countOfOperations = 0;
            this.categoryMap = new HashMap<Long, CategoryTempRecord>();
        }

        public Amount getExpenseSum() {
            return expenseSum;
        }

        public Amount getIncomeSum() {
            return incomeSum;
        }

        public int getCountOfOperations() {
            return countOfOperations;
        }

        public void add(Amount amount, FinanceOperationType operationType, long categoryID, String categotyName, int categoryColorValue, boolean isDefaultCategory) {

            if (operationType == FinanceOperationType.Expense) {
                this.getExpenseSum().add(amount);

            } else if (operationType == FinanceOperationType.Income) {
                this.getIncomeSum().add(amount);
            }

            // Only expenses feed the category totals, so the top category reflects spending and
            // never income.
            if (operationType == FinanceOperationType.Expense) {

                CategoryTempRecord record = this.categoryMap.get(categoryID);
                if (record == null) {
                    record = new CategoryTempRecord(categoryID, categotyName, categoryColorValue, isDefaultCategory);
                    this.categoryMap.put(categoryID, record);
                }
                record.addToAmount(amount);
            }

            this.countOfOperations++;
        }

        /**
         * Returns the category with the largest summed expense, or null when there is none. A
         * later entry replaces the current pick only when it is strictly greater, so ties go to
         * whichever entry the HashMap yields first. Example: category A with 50 and 30 (total 80)
         * beats B with 70.
         */
        public CategoryTempRecord getMostSpendingCategory() {

            CategoryTempRecord result = null;

            if (categoryMap != null && !categoryMap.isEmpty()) {
                Set<Map.Entry<Long, CategoryTempRecord>> entries = categoryMap.entrySet();

                for (Map.Entry iterator : entries) {
                    CategoryTempRecord entry = (CategoryTempRecord) iterator.getValue();

                    if (result == null || result.getAmount() < entry.getAmount()) {
                        result = entry;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Running expense total for one category. It is kept as the raw long from Amount.getValue and
     * starts at zero.
     */
    private class CategoryTempRecord {
        private long id;
        private String name;
        private int colorValue;
        private Long amount;
        private boolean isDefault;

        public CategoryTempRecord(long id, String name, int colorValue, boolean isDefault) {
            this.amount = 0l;
            this.id = id;
            this.name = name;
            this.colorValue = colorValue;
            this.isDefault = isDefault;
        }

        public long getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public int getColorValue() {
            return colorValue;
        }

        public Long getAmount() {
            return amount;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void addToAmount(Amount amount) {
            this.amount = this.amount + amount.getValue();
        }
    }
}
