/*
 * RecyclerView adapter that shows one card per StatisticRecord. Each card holds the period name,
 * income, expense, difference, operation count, the top spending category when there is one, and a
 * pie chart. A tap on a card finds the record at the holder's layout position and passes its
 * Period to the IStatisticActionListener given by the caller. Each chart is configured once when
 * its holder is created, and only its data changes on each bind.
 */
package com.altenex.myfinances.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.statistics.interfaces.StatisticRecord;
import com.altenex.myfinances.common.view.AvatarCircle;
import com.altenex.myfinances.reports.categories.Summary.PieChartOnSquare;

import java.util.ArrayList;

public class StatisticListRecyclerAdapter extends RecyclerView.Adapter<StatisticListRecyclerAdapter.ViewHolder> {

    /**
     * Used for string lookups and chart data, and by the inner ViewHolder for the chart's no-data
     * text.
     */
    private Context context;

    public StatisticListRecyclerAdapter(Context context, ArrayList<StatisticRecord> items, IStatisticActionListener statisticActionListener) {
        this.context = context;
        this.statisticItems = items;
        this.statisticActionListener = statisticActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_card_statistic, parent, false);

        // The listener is attached once per created view and finds its holder through the tag set
        // below, so a click resolves whichever row is bound to that view at the time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder vHolder = (ViewHolder) view.getTag();
                // The layout position is used directly as an index into statisticItems, so a
                // tapped card maps to the record at that place in the list.
                int position = vHolder.getLayoutPosition();
                Period period = statisticItems.get(position).getPeriod();
                statisticActionListener.onClick(period);
            }
        });

        ViewHolder vh = new ViewHolder(v);
        v.setTag(vh);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatisticRecord statistic = statisticItems.get(position);

        holder.periodName.setText(statistic.getPeriod().GetPeriodName());
        holder.balanceIncome.setText(statistic.getIncomeSum().currencyShortFormat());
        holder.balanceExpense.setText(statistic.getExpenseSum().currencyShortFormat());
        holder.balanceDifference.setText(statistic.getDifference().getShortFormattedAmount());
        // R.string.statistic_operations is formatted with the operation count as its single
        // argument.
        holder.countOperations.setText(String.format(context.getString(R.string.statistic_operations), statistic.getCountOfOperations()));

        // Both branches set visibility because holders are recycled: a card that showed a category
        // must hide the container when it is rebound to a record without one.
        if (statistic.getCategory() != null) {
            holder.mostSpendingsContainer.setVisibility(View.VISIBLE);
            holder.categoryAvatar.setColor(statistic.getCategory().getColorValue());
            holder.categoryName.setText(statistic.getCategory().getName());
        }else {
            holder.mostSpendingsContainer.setVisibility(View.GONE);
        }

        PieChartOnSquare chart = holder.chart;
        chart.setData(statistic.getChartData(context));
        // invalidate makes a recycled chart redraw with the data just set.
        chart.invalidate();
    }

    @Override
    public int getItemCount() {
        return statisticItems.size();
    }

    public interface IStatisticActionListener {
        void onClick(Period period);
    }

    /**
     * Both are set once in the constructor; the adapter reads the list by reference and never
     * modifies it.
     */
    private ArrayList<StatisticRecord> statisticItems;
    private IStatisticActionListener statisticActionListener;

    /**
     * A non-static inner class, so its constructor can read the adapter's context for the no-data
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView periodName;
        TextView balanceIncome;
        TextView balanceExpense;
        TextView balanceDifference;
        TextView countOperations;
        LinearLayout mostSpendingsContainer;

        AvatarCircle categoryAvatar;
        TextView categoryName;

        PieChartOnSquare chart;

        public ViewHolder(View v) {
            super(v);

            periodName = v.findViewById(R.id.statistic_period_name);
            balanceIncome = v.findViewById(R.id.statistic_balance_incomes);
            balanceExpense = v.findViewById(R.id.statistic_balance_expenses);
            balanceDifference = v.findViewById(R.id.statistic_balance_difference);
            countOperations = v.findViewById(R.id.statistic_count_operations);
            categoryAvatar = v.findViewById(R.id.statistic_most_spendings_in_category_avatar);
            categoryName = v.findViewById(R.id.statistic_most_spendings_in_category_name);
            mostSpendingsContainer = v.findViewById(R.id.statistic_most_spendings_container);
            chart = v.findViewById(R.id.statistic_chart);

            // Applied once per holder, not on every bind: values are shown as percentages, with no
            // slice labels, description, hole, legend or rotation, and touch is disabled.
            chart.setUsePercentValues(true);
            chart.setDrawSliceText(false);
            chart.setDescription("");
            chart.setExtraOffsets(0, 0, 0, 0);

            chart.setDrawHoleEnabled(false);
            chart.setRotationAngle(0);
            chart.setRotationEnabled(false);
            chart.setHighlightPerTapEnabled(true);
            chart.setNoDataText(context.getString(R.string.common_no_data));
            chart.getLegend().setEnabled(false);
            chart.setTouchEnabled(false);
            chart.setBaseDimension(PieChartOnSquare.Dimension.HEIGHT);
        }
    }
}
