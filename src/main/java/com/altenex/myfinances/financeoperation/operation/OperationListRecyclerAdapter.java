/*
 * Drives an expandable RecyclerView of operations grouped by day, optionally preceded by a single
 * total row. getItemCount, getItemViewType and onBindViewHolder all shift positions by one when
 * the sum row is on, so the library's parent/child logic keeps seeing its own zero-based
 * positions; onCreateViewHolder routes the extra view type to the sum holder. Child rows keep
 * their operation and category ids in the holder, and a click reads them back through the view tag
 * and forwards them to the IOperationActionListener.
 */
package com.altenex.myfinances.financeoperation.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.AvatarCircle;
import com.altenex.myfinances.common.view.controls.TagCompletionView;

import java.util.ArrayList;
import java.util.List;

public class OperationListRecyclerAdapter extends ExpandableRecyclerAdapter<ParentViewHolder,ChildViewHolder> {
    /**
     * View type for the total row; it must differ from the view types the base adapter returns for
     * parent and child rows.
     */
    private static final int TYPE_SUM = 2;

    /**
     * Off until showSumInFirstRow is called; nothing on this adapter turns it off again.
     */
    private boolean showSumInFirstRow;
    private Amount sum;
    private ArrayList<OperationParentModel> parents = new ArrayList<OperationParentModel>();

    private Context context;
    private IOperationActionListener operationActionListener;

    public OperationListRecyclerAdapter(Context context, List<ParentListItem> parentItemList, IOperationActionListener listener){
        super(parentItemList);
        sum = new Amount();
        this.context = context;
        for(ParentListItem parent : parentItemList ){
            this.parents.add((OperationParentModel) parent);
        }

        this.operationActionListener = listener;
    }

    /**
     * Changes the item count and the position mapping and sends no change notification, so it has
     * to be called before the adapter is attached, as OperationListView does.
     */
    public void showSumInFirstRow(Amount sum){
        this.showSumInFirstRow = true;
        this.sum = sum;
    }

    @Override
    public int getItemCount() {
        // Adds the sum row to the library's count; two expanded days with three children each give
        // 8 base items and 9 in total.
        return super.getItemCount() + (this.showSumInFirstRow ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        if(viewType == TYPE_SUM)
            return onCreateSumViewHolder(parentViewGroup);
        else
            return super.onCreateViewHolder(parentViewGroup, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With the sum row on, position 0 is TYPE_SUM and position 4 asks the base adapter for its
        // position 3.
        int hasOffset = this.showSumInFirstRow ? 1 : 0;

        if(hasOffset == 1 && position == 0)
            return TYPE_SUM;
        else
            return super.getItemViewType(position - hasOffset);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View recyclerRow = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.recycler_row_last_operations_parent, parentViewGroup, false);
        return new ParentOperationHolder(recyclerRow);
    }

    public SumHolder onCreateSumViewHolder(ViewGroup parentViewGroup) {
        View recyclerRow = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.recycler_row_last_operations_sum, parentViewGroup, false);
        return new SumHolder(recyclerRow);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View recyclerRow = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.recycler_row_last_operations_child, childViewGroup, false);
        recyclerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder was stored as the row's tag in onCreateChildViewHolder, so the
                // listener reads the ids most recently bound to this recycled row.
                ChildOperationHolder holder = (ChildOperationHolder) view.getTag();

                // With no listener, clicks are ignored.
                if(operationActionListener != null)
                    operationActionListener.onClick(holder.operationId, holder.categoryId);
            }
        });

        ChildOperationHolder holder = new ChildOperationHolder(recyclerRow);
        recyclerRow.setTag(holder);
        return holder;
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // Every group is rendered as expanded, matching isInitiallyExpanded in
        // OperationParentModel.
        parentViewHolder.setExpanded(true);

        OperationParentModel parent = (OperationParentModel) parentListItem;
        ParentOperationHolder holder = (ParentOperationHolder) parentViewHolder;

        holder.day.setText(DateUtils.getRelativeDateString(parent.getDate()));
        holder.dailyAmount.setText(parent.getDailySum().getFormattedAmount());

        // The colour follows the isIncome result of the day's sum, not the types of the individual
        // operations.
        if(parent.getDailySum().isIncome())
            holder.dailyAmount.setTextColor(this.context.getResources().getColor(R.color.base_theme_amount_income));
        else
            holder.dailyAmount.setTextColor(this.context.getResources().getColor(R.color.base_theme_amount_expense));
    }

    public void onBindSumViewHolder(SumHolder holder) {
        holder.sum.setText(this.sum.getFormattedAmount());
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childListItem) {
        OperationChildModel child = (OperationChildModel) childListItem;

        // firstLine receives the title, secondLine the category name
        TextView firstLine;
        TextView secondLine;
        // When the setting is on, the two TextViews are swapped, so the category name lands in the
        // top line and the title in the bottom line; the code below writes only through the local
        // variables.
        if(SettingsManager.isShowCategoryInFirstLine()){
            firstLine = ((ChildOperationHolder) childViewHolder).secondLine;
            secondLine = ((ChildOperationHolder) childViewHolder).firstLine;
        }else{
            firstLine = ((ChildOperationHolder) childViewHolder).firstLine;
            secondLine = ((ChildOperationHolder) childViewHolder).secondLine;
        }

        ChildOperationHolder holder = ((ChildOperationHolder) childViewHolder);
        // The ids are stored on the holder at every bind because the holder is reused across
        // operations; the click listener reads them from here.
        holder.operationId = child.getOperationId();
        holder.categoryId = child.getCategoryId();

        // A null or empty title gets the grey style and a placeholder string; the other branch
        // resets the style because a recycled view keeps its previous appearance.
        if(StringUtils.isNullOrEmpty(child.getTitle())) {
            firstLine.setTextAppearance(this.context, R.style.firstLineListGrey);
            firstLine.setText(this.context.getString(R.string.operation_no_title));
        } else {
            firstLine.setTextAppearance(this.context, R.style.firstLineList);
            firstLine.setText(child.getTitle());
        }
        secondLine.setText(child.getCategoryName());
        // The operation type is passed into the formatting, so Amount decides how the type affects
        // the displayed text.
        holder.amount.setText(child.getAmount().getFormattedAmount(child.getType()));
        holder.avatar.setColor(child.getCategoryColor());
        holder.avatar.setLetter(child.getCategoryLetter());

        if(child.isIncome())
            holder.amount.setTextColor(this.context.getResources().getColor(R.color.base_theme_amount_income));
        else
            holder.amount.setTextColor(this.context.getResources().getColor(R.color.base_theme_amount_expense));

        // The last operation of a day hides its divider; visibility is set in both directions
        // because of view recycling.
        holder.customDivider.setVisibility(child.isLast() ? View.GONE : View.VISIBLE);

        holder.tagCompletionView.setTags(child.getTags());
        // Tags are hidden when the setting asks for it or when there are none, even though setTags
        // has already been called.
        holder.tagCompletionView.setVisibility(SettingsManager.isHideTagsOnMainScreen() || StringUtils.isNullOrEmpty(child.getTags()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        // Uses the same offset as getItemViewType: with the sum row on, position 0 is bound here
        // and every other position is passed down reduced by one.
        int hasOffset = this.showSumInFirstRow ? 1 : 0;

        if(hasOffset == 1 && position == 0)
            this.onBindSumViewHolder((SumHolder) recyclerViewHolder);
        else
            super.onBindViewHolder(recyclerViewHolder, position - hasOffset);
    }

    public class ParentOperationHolder extends ParentViewHolder {
        TextView day;
        TextView dailyAmount;

        public ParentOperationHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.last_operation_day_date);
            dailyAmount = itemView.findViewById(R.id.last_operation_day_daily_sum);
        }
    }

    /**
     * Although this is a ParentViewHolder subclass, the library never binds it: onBindViewHolder
     * sends position 0 to onBindSumViewHolder before the base adapter sees it.
     */
    public class SumHolder extends ParentViewHolder {
        TextView sum;

        public SumHolder(View itemView) {
            super(itemView);
            sum = itemView.findViewById(R.id.sum);
        }
    }
    public class ChildOperationHolder extends ChildViewHolder {
        TextView firstLine;
        TextView secondLine;
        TextView amount;
        AvatarCircle avatar;
        View customDivider;
        TagCompletionView tagCompletionView;

        Long operationId;
        Long categoryId;

        public ChildOperationHolder(View itemView) {
            super(itemView);
            firstLine = itemView.findViewById(R.id.last_operation_first_line);
            secondLine = itemView.findViewById(R.id.last_operation_second_line);
            amount = itemView.findViewById(R.id.last_operation_amount);
            avatar = itemView.findViewById(R.id.common_list_item_avatar);
            customDivider = itemView.findViewById(R.id.last_operation_custom_divider);

            tagCompletionView = itemView.findViewById(R.id.finance_operation_list_tags);
        }
    }

    /**
     * Callback for a tap on an operation row, receiving the ids last bound to that row.
     */
    public interface IOperationActionListener {
        void onClick(Long operationId, Long categoryId);
    }
}
