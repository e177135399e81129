/*
 * Binds a list of operations to the operation row layout and opens a clicked item through the
 * listener supplied by the owning screen. onCreateViewHolder inflates a row, stores its holder in
 * the view tag and attaches one click handler. onBindViewHolder fills the row: name, signed amount
 * and its colour, avatar, tags and, only when enabled, the date. The item list, the multi-selector
 * and the listener are handed to BaseRecyclerAdapter, and this class reads the list and the
 * listener back from there.
 */
package com.altenex.myfinances.financeoperation.planned;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.controls.TagCompletionView;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

/**
 * Binds operations of any kind (planned operations, repeated occurrences, templates) to the
 * operation row; the date line can be hidden for rows that have no date, such as templates.
 */
public class PlannedListRecyclerAdapter extends
        BaseRecyclerAdapter<PlannedListRecyclerAdapter.ViewHolder, OperationBase> {

    /**
     * Fixed for the adapter's lifetime; when false, every row's date line is GONE whatever the
     * operation date is.
     */
    private boolean showDate;

    public PlannedListRecyclerAdapter(ArrayList<OperationBase> items,
                                      MultiSelector multiSelector,
                                      IMultiSelectListener<OperationBase> mulitSelectListener,
                                      boolean showDate) {
        // The base constructor takes its arguments in a different order from this constructor:
        // selector, listener, then items.
        super(multiSelector, mulitSelectListener, items);
        this.showDate = showDate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is read back from the view tag, so the position is taken at click time.
        View.OnClickListener mOnClickListener = v -> {
            ViewHolder holder = (PlannedListRecyclerAdapter.ViewHolder) v.getTag();
            int position = holder.getLayoutPosition();
            mulitSelectListener.onClick(items.get(position));
        };

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_list_operation, parent, false);
        view.setOnClickListener(mOnClickListener);
        ViewHolder vh = new ViewHolder(view);
        view.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OperationBase current = items.get(position);

        // "Category, Title" as in the history list; only the category when there is no title.
        String presentingName = current.getCategoryName();
        // For example, category "Food" with title "Lunch" gives "Food, Lunch"; with a null or
        // empty title it stays "Food".
        if (!StringUtils.isNullOrEmpty(current.getTitle())) {
            presentingName += ", " + current.getTitle();
        }

        holder.title.setText(presentingName);
        holder.amount.setText(current.getAmount().getFormattedAmount(current.getType()));

        if (showDate && current.getOperationDate() != null) {
            // When the relative form returns null, the absolute display form is used, so the line
            // is never left with a null date.
            String date = DateUtils.getRelativeDateString(current.getOperationDate());
            if (date == null) {
                date = DateUtils.getDateStringToDisplay(current.getOperationDate());
            }
            holder.date.setText(date);
            holder.date.setVisibility(View.VISIBLE);
        } else {
            // Reached both when dates are turned off and when the operation has no date, so
            // recycled rows never keep an old date.
            holder.date.setVisibility(View.GONE);
        }

        holder.avatar.setColor(current.getCategoryColor());
        holder.avatar.setLetter(current.getCategoryLetter());

        // Only Income gets the income colour; every other operation type falls to the expense
        // colour.
        int amountColor = MyFinancesApp.Companion.getInstance().getResources().getColor(
                current.getType() == FinanceOperationType.Income ? R.color.base_theme_amount_income : R.color.base_theme_amount_expense);
        holder.amount.setTextColor(amountColor);

        holder.tag.setTags(current.getTags());
        // The tag text is set even when empty, and the view is then hidden for a null or empty
        // value.
        holder.tag.setVisibility(StringUtils.isNullOrEmpty(current.getTags()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no findViewById calls.
     */
    public class ViewHolder extends BaseRecyclerAdapter<PlannedListRecyclerAdapter.ViewHolder, OperationBase>.ViewHolder {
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
