/*
 * Binds repeated finance operations to RecyclerView rows. Each row shows a category avatar, a
 * title or category name, the amount coloured by operation type, the next execution date, and a
 * schedule line with the start date, an optional end date and the frequency. Items, the
 * multi-selector and the click listener are handed to BaseRecyclerAdapter by the list fragment. A
 * click on any row reaches that listener with the item at the row's current position. The holder
 * is kept as the row view's tag so the shared click lambda can find it.
 */
package com.altenex.myfinances.financeoperation.repeated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

import timber.log.Timber;

public class RepeatedListRecyclerAdapter extends BaseRecyclerAdapter<RepeatedListRecyclerAdapter.ViewHolder,
        FinanceOperationRepeated> {

    public RepeatedListRecyclerAdapter(ArrayList<FinanceOperationRepeated> items,
                                       MultiSelector multiSelector,
                                       IMultiSelectListener<FinanceOperationRepeated> listener) {
        super(multiSelector, listener, items);
    }

    @Override
    public RepeatedListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once, when the view is created. It reads the holder from the
        // tag and the layout position at click time, so a recycled row still reports the item it
        // currently shows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_repeated_operation, parent, false);
        view.setOnClickListener(view1 -> {
            ViewHolder clickedViewHolder = (ViewHolder) view1.getTag();
            int position = clickedViewHolder.getLayoutPosition();
            mulitSelectListener.onClick(items.get(position));
        });

        ViewHolder viewHolder = new ViewHolder(view);

        // The tag has to be set before the view is returned, because the click lambda above casts
        // it back to ViewHolder.
        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RepeatedListRecyclerAdapter.ViewHolder viewHolder, int position) {

        // Strings and colours are taken from the application context, not from the parent view's
        // context.
        MyFinancesApp app = MyFinancesApp.Companion.getInstance();
        Context context = app.getApplicationContext();

        FinanceOperationRepeated repeatedOperation = items.get(position);


        // The amount is formatted with the operation type passed in, so income and expense may be
        // rendered differently.
        viewHolder.amount.setText(repeatedOperation.getAmount().getFormattedAmount(repeatedOperation.getType()));

        viewHolder.avatar.setLetter(repeatedOperation.getCategoryLetter());
        // A category without its own colour falls back to the green theme colour.
        if (repeatedOperation.getCategoryColor() != null) {
            viewHolder.avatar.setColor(repeatedOperation.getCategoryColor());
        } else {
            viewHolder.avatar.setColor(context.getResources().getColor(R.color.base_theme_color_green));
        }
        // For example, title "Rent" with category "Housing" shows "Rent, Housing", while a null or
        // empty title shows only "Housing".
        if (StringUtils.isNullOrEmpty(repeatedOperation.getTitle())) {
            viewHolder.fullName.setText(repeatedOperation.getCategoryName());
        } else {
            viewHolder.fullName.setText(String.format("%s, %s", repeatedOperation.getTitle(), repeatedOperation.getCategoryName()));
        }

        // A null next execution date is shown with the "ended" text instead of a date.
        if (repeatedOperation.getNextExecutionDate() != null) {
            String pattern = context.getString(R.string.repeated_next_execution_date);
            String nextExecutionDateText = DateUtils.getRelativeDateString(repeatedOperation.getNextExecutionDate());
            // If the relative date string is null, the code logs it and shows "-" in its place, so
            // the pattern's placeholder is still filled.
            if (nextExecutionDateText == null) {
                Timber.e("nextExecutionDateText is null, while repeatedOperation.getNextExecutionDate()=%s", repeatedOperation.getNextExecutionDate());
            }

            String nextExecutionDate = String.format(pattern, nextExecutionDateText != null ? nextExecutionDateText : "-");
            viewHolder.nextExecutionDate.setText(nextExecutionDate);
        } else {
            viewHolder.nextExecutionDate.setText(context.getString(R.string.repeated_next_execution_date_ended));
        }

        // With an end date, the pattern gets three arguments in this order: start date, end date,
        // frequency name. Without one it gets two: start date and frequency name.
        if (repeatedOperation.getEndDate() != null) {
            String pattern = context.getString(R.string.repeated_execution_to_with_end_date);
            String executionDate = String.format(pattern, DateUtils.getDateStringToDisplay(repeatedOperation.getOperationDate()),
                    DateUtils.getDateStringToDisplay(repeatedOperation.getEndDate()),
                    FinanceOperationRepeatedFrequency.NameAsString(repeatedOperation.getFrequency()));
            viewHolder.frequencyEndDate.setText(executionDate);
        } else {
            String pattern = context.getString(R.string.repeated_execution_to_without_end_date);
            String executionDate = String.format(pattern, DateUtils.getDateStringToDisplay(repeatedOperation.getOperationDate()),
                    FinanceOperationRepeatedFrequency.NameAsString(repeatedOperation.getFrequency()));
            viewHolder.frequencyEndDate.setText(executionDate);
        }

        // Only Income and Expense set a text colour here. Any other type leaves the amount's
        // colour untouched.
        if (repeatedOperation.getType() == FinanceOperationType.Income) {
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_income));
        } else if (repeatedOperation.getType() == FinanceOperationType.Expense) {
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_expense));
        }
    }

    /**
     * Holds the four text views this adapter fills. The avatar used in onBindViewHolder is not
     * declared here, so it comes from the base ViewHolder.
     */
    public class ViewHolder extends  BaseRecyclerAdapter<RepeatedListRecyclerAdapter.ViewHolder, FinanceOperation>.ViewHolder {
        TextView fullName;
        TextView amount;
        TextView nextExecutionDate;
        TextView frequencyEndDate;

        public ViewHolder(View itemView) {
            super(itemView);

            fullName = itemView.findViewById(R.id.repeated_operation_full_name);
            amount = itemView.findViewById(R.id.repeated_operation_amount);
            nextExecutionDate = itemView.findViewById(R.id.repeated_operation_next_execution_date);
            frequencyEndDate = itemView.findViewById(R.id.repeated_operation_frequency_with_end_date);
        }
    }
}
