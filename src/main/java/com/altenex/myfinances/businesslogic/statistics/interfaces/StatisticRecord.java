/*
 * Holds one period's statistics: income and expense totals, the number of operations and a single
 * category. It also turns those totals into chart data. The values are set once in the constructor
 * and are only read afterwards. getDifference derives the balance, and getChartData builds a
 * two-slice pie from the same two sums.
 */
package com.altenex.myfinances.businesslogic.statistics.interfaces;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StatisticRecord {

    private Amount incomeSum;
    private Amount expenseSum;
    private Period period;
    private int countOfOperations;
    /**
     * Category attached by whoever builds the record; it may be null, for example when
     * StatisticQuery finds no expenses in the month.
     */
    private Category category;

    public StatisticRecord(Amount incomeSum, Amount expenseSum, Period period, int countOfOperations, Category category) {
        this.incomeSum = incomeSum;
        this.expenseSum = expenseSum;
        this.period = period;
        this.countOfOperations = countOfOperations;
        this.category = category;
    }

    public Amount getIncomeSum() {
        return incomeSum;
    }

    public Amount getExpenseSum() {
        return expenseSum;
    }

    public Period getPeriod() {
        return period;
    }

    public int getCountOfOperations() {
        return countOfOperations;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Balance for the period, worked out on every call rather than stored: income minus expense
     * through Amount.substractAsNew. For example, income 500 and expense 320 give 180.
     */
    public Amount getDifference(){
        return Amount.substractAsNew(incomeSum, expenseSum);
    }

    /**
     * Builds a pie with income as the first slice and expense as the second. Labels and colors are
     * appended in that same order because the data set pairs them with the entries by position.
     * The Context supplies the localized labels and the theme colors.
     */
    public PieData getChartData(Context context) {

        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        entries.add(new Entry(incomeSum.floatValue(), 0));
        labels.add(context.getString(R.string.incomes));
        colors.add(context.getResources().getColor(R.color.base_theme_amount_income));

        entries.add(new Entry(expenseSum.floatValue(), 0));
        labels.add(context.getString(R.string.expenses));
        colors.add(context.getResources().getColor(R.color.base_theme_amount_expense));

        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setSelectionShift(5f);
        int backgroundColor =  ColorTemplate.getHoloBlue();
        colors.add(backgroundColor);
        pieDataSet.setColors(colors);


        PieData pieData = new PieData(labels,pieDataSet);
        // Slice values print as whole numbers with thousands grouping (pattern ###,###,##0) and a
        // percent sign added by PercentFormatter.
        pieData.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0")));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setDrawValues(true);

        return pieData;
    }
}
