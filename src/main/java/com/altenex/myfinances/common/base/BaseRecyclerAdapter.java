/*
 * Holds a full entity list and a filtered copy of it for a recycler list, and wires multi-select
 * into each row holder. The constructor copies every entity into the displayed list. Search
 * rebuilds that list from the full one using each entity's match test, or restores all of them on
 * a null or empty query, then redraws. Row holders tap the shared multi-selector on an avatar
 * click or a long press, then ask the listener to update the action mode.
 */
package com.altenex.myfinances.common.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.ISeachrable;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.AvatarCircle;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<THolder extends SwappingHolder, TEntity extends ISeachrable> extends RecyclerView.Adapter<THolder> {
    protected MultiSelector mMultiSelector;
    protected ArrayList<TEntity> allItems;
    protected IMultiSelectListener mulitSelectListener;
    protected ArrayList<TEntity> items = new ArrayList<>();

    public BaseRecyclerAdapter(MultiSelector multiSelector, IMultiSelectListener mulitSelectListener, ArrayList<TEntity> entities) {
        mMultiSelector = multiSelector;
        this.mulitSelectListener = mulitSelectListener;
        this.allItems = entities;
        items.addAll(allItems);
    }

    public ArrayList<TEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Always filters from the full list, so a narrower query never depends on the previous result;
     * with five items of which two match, items ends up holding those two, and a later null query
     * refills all five.
     */
    public void search(String query) {
        items.clear();
        if (StringUtils.isNullOrEmpty(query)) {
            items.addAll(allItems);
        } else {
            for (TEntity item : allItems) {
                if (item.isMatch(query)) {
                    items.add(item);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Interface to notify when an item in the collection has been clicked.
     *
     * @param <TEntity> The item type.
     */
    public interface IMultiSelectListener<TEntity> {
        void onClick(TEntity item);

        void setActionMode();
    }

    public abstract class ViewHolder extends SwappingHolder {
        public AvatarCircle avatar;
        boolean activated = false;

        public ViewHolder(View itemView) {
            super(itemView, mMultiSelector);
            avatar = itemView.findViewById(R.id.common_list_item_avatar);

            // Selection listeners are attached only if the selector is selectable when the holder
            // is built, so changing that flag later leaves existing holders as they are.
            if (mMultiSelector.isSelectable()) {

                if (avatar != null) {
                    avatar.setOnClickListener(view -> {
                        mMultiSelector.tapSelection(ViewHolder.this);
                        mulitSelectListener.setActionMode();
                    });
                }

                itemView.setOnLongClickListener(view -> {
                    mMultiSelector.tapSelection(ViewHolder.this);
                    mulitSelectListener.setActionMode();
                    return true;
                });

            }

            setSelectionModeBackgroundDrawable(MyFinancesApp.Companion.getInstance().getResources().getDrawable(R.drawable.ripple_bg));
            setDefaultModeBackgroundDrawable(MyFinancesApp.Companion.getInstance().getResources().getDrawable(R.drawable.ripple_bg));
        }

        @Override
        public void setActivated(boolean newValue) {
            // Returns early when the state is unchanged, so the base class and the avatar check
            // mark are updated only on a real change.
            if (newValue == activated) return;
            activated = newValue;
            super.setActivated(newValue);
            avatar.setChecked(newValue);
        }
    }
}
