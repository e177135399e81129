/*
 * Shows each finance operation from the list as one row, and passes row taps on to the
 * multi-select listener. onCreateViewHolder inflates the row, stores the holder as the view's tag
 * and attaches a click listener. The listener later reads that tag back to find the tapped item by
 * its layout position. onBindViewHolder fills the title, amount, date, avatar and tags from the
 * operation. It also colours the amount by whether the operation is income.
 */
package com.altenex.myfinances.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.controls.TagCompletionView;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

public class HistoryListRecyclerAdapter   extends
        BaseRecyclerAdapter<HistoryListRecyclerAdapter.ViewHolder, FinanceOperation> {

    public HistoryListRecyclerAdapter(ArrayList<FinanceOperation> items,
                                                 MultiSelector multiSelector,
                                                 IMultiSelectListener<FinanceOperation> mulitSelectListener) {
        super(multiSelector, mulitSelectListener, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One listener per created row. It uses the holder's current layout position rather than a
        // captured position, so it stays correct after rows are rebound or moved.
        View.OnClickListener mOnClickListener = v -> {
            ViewHolder holder = (HistoryListRecyclerAdapter.ViewHolder)v.getTag();
            int position = holder.getLayoutPosition();
            FinanceOperation item = items.get(position);
            mulitSelectListener.onClick(item);
        };

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_list_operation, parent, false);
        view.setOnClickListener(mOnClickListener);
        ViewHolder vh = new ViewHolder(view);
        // The listener above depends on this tag to get back to the holder. If the tag were not
        // set, the cast would give null and the tap would fail.
        view.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FinanceOperation current = items.get(position);

        String categoryName = current.getCategoryName();
        // The row title is the category name, plus the operation title when one exists. For
        // example, "Food" with title "Lunch" becomes "Food, Lunch", and "Food" with no title stays
        // "Food".
        String presentingName = categoryName;
        if(!StringUtils.isNullOrEmpty(current.getTitle())){
            presentingName += ", " + current.getTitle();
        }

        holder.title.setText(presentingName);
        holder.amount.setText(current.getAmount().getFormattedAmount(current.getType()));
        holder.date.setText(DateUtils.getRelativeDateString(current.getOperationDate()));

        // avatar is not declared in this file's ViewHolder, so it comes from the base adapter's
        // holder.
        holder.avatar.setColor(current.getCategoryColor());
        holder.avatar.setLetter(current.getCategoryLetter());

        // Only Income gets the income colour. Every other operation type is drawn in the expense
        // colour.
        if(current.getType() == FinanceOperationType.Income){
            int amountColor = MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.base_theme_amount_income);
            holder.amount.setTextColor(amountColor);
        }else{
            int amountColor = MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.base_theme_amount_expense);
            holder.amount.setTextColor(amountColor);
        }

        holder.tag.setTags(current.getTags());
        // The tags view is removed from the layout (GONE) when the tag value is null or empty, so
        // an empty tag row takes no space.
        holder.tag.setVisibility(StringUtils.isNullOrEmpty(current.getTags()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Caches this row's child views once per holder, so binding does not search the layout again.
     */
    public class ViewHolder extends BaseRecyclerAdapter<HistoryListRecyclerAdapter.ViewHolder, FinanceOperation>.ViewHolder {
        TextView title;
        TextView date;
        TextView amount;
        TagCompletionView tag;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.operation_list_item_title);
            date = view.findViewById(R.id.operation_list_item_date);
            amount = view.findViewById(R.id.operation_list_item_amount);
            tag = view.findViewById(R.id.finance_operation_list_tags);
        }
    }
}
