/*
 * Adapter that turns a list of Transfer entities into rows of the shared operation-row layout,
 * leaving selection to the base adapter through the MultiSelector and listener passed in. One
 * click listener is built per created row. It reads the holder stored as the view's tag and passes
 * the item at the holder's layout position to the listener. onBindViewHolder fills each row from
 * the transfer at its position and builds a title from the account names when the transfer has
 * none.
 */
package com.altenex.myfinances.transfer.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.controls.TagCompletionView;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

/**
 * Binds transfers to the operation row: title (or "source → target"), date, amount and the first
 * letter of the source account.
 */
public class TransferListRecyclerAdapter extends
        BaseRecyclerAdapter<TransferListRecyclerAdapter.ViewHolder, Transfer> {

    public TransferListRecyclerAdapter(ArrayList<Transfer> items,
                                       MultiSelector multiSelector,
                                       IMultiSelectListener<Transfer> mulitSelectListener) {
        super(multiSelector, mulitSelectListener, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is read back from the view tag, so the position is taken at click time.
        View.OnClickListener mOnClickListener = v -> {
            ViewHolder holder = (TransferListRecyclerAdapter.ViewHolder) v.getTag();
            int position = holder.getLayoutPosition();
            // items is the base adapter's list, the same one onBindViewHolder reads, so the
            // transfer passed on is the one the clicked row shows.
            mulitSelectListener.onClick(items.get(position));
        };

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_list_operation, parent, false);
        view.setOnClickListener(mOnClickListener);
        ViewHolder vh = new ViewHolder(view);
        // The shared listener above finds the holder only through this tag; without it getTag
        // returns null and the click fails.
        view.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transfer current = items.get(position);

        String title = current.getTitle();
        if (StringUtils.isNullOrEmpty(title)) {
            // Example: no title, source "Cash", target "Card" gives "Cash → Card"; a missing
            // account name leaves that side empty, as in " → Card".
            title = String.format("%s → %s", nullToEmpty(current.getSourceAccountName()), nullToEmpty(current.getTargetAccountName()));
        }
        holder.title.setText(title);

        String date = DateUtils.getRelativeDateString(current.getOperationDate());
        // A null relative string falls back to the plain display date for the same operation date.
        if (date == null) {
            date = DateUtils.getDateStringToDisplay(current.getOperationDate());
        }
        holder.date.setText(date);

        holder.amount.setText(current.getAmount().currencyFormat());
        // The row layout has a tag view, but transfers never show it, so it is hidden on every
        // bind.
        holder.tag.setVisibility(View.GONE);

        String sourceName = current.getSourceAccountName();
        holder.avatar.setColor(MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.base_theme_color_grey));
        // A null or empty source name gives an empty letter; otherwise only the first character is
        // shown, upper-cased, so "savings" shows "S".
        holder.avatar.setLetter(StringUtils.isNullOrEmpty(sourceName) ? "" : sourceName.substring(0, 1).toUpperCase());
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Looks up the row's views once, when the row is created; avatar is not declared here and
     * comes from the base holder.
     */
    public class ViewHolder extends BaseRecyclerAdapter<TransferListRecyclerAdapter.ViewHolder, Transfer>.ViewHolder {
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
