/*
 * Displays each account as a list row showing its name, balance and a checkbox, and routes row
 * taps, checkbox changes and popup menu choices to an IAccountActionListener supplied by the
 * caller. The constructor counts active accounts once, and onBindViewHolder uses that count to
 * decide whether a transfer can be offered. Inactive accounts are drawn struck through and ignore
 * row taps. The listener does the actual work; for the checkbox, its boolean result decides
 * whether the new state stands.
 */
package com.altenex.myfinances.account.list.manage;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;

import java.util.ArrayList;

public class AccountManageRecyclerAdapter extends RecyclerView.Adapter<AccountManageRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference and read by position in onBindViewHolder and getItemCount.
     */
    private ArrayList<Account> accounts;
    /**
     * Computed only in the constructor. AccountManageView.refresh builds a new adapter after each
     * successful change, and that new adapter recounts.
     */
    private int activeAccounts;
    private IAccountActionListener accountActionListener;

    public AccountManageRecyclerAdapter(ArrayList<Account> accounts, IAccountActionListener accountActionListener) {
        this.activeAccounts = 0;
        this.accounts = accounts;
        // Example: three accounts of which two are active give activeAccounts = 2, which is enough
        // for the transfer item to appear on active rows.
        for (Account account : accounts) {
            if (account.isActive()) {
                this.activeAccounts++;
            }
        }
        this.accountActionListener = accountActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_manage_account, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // Keeps the holder reachable from the row view through its tag.
        v.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Account currentAccount = accounts.get(position);

        // Set on every bind because holders are reused. A recycled row must lose the bold style it
        // may have had for the default account.
        holder.name.setTypeface(null, currentAccount.isDefault() ? Typeface.BOLD : Typeface.NORMAL);
        holder.name.setText(currentAccount.getName());
        
        if (currentAccount.isActive()) {
            // Masks out only the strike-through bit and keeps the other paint flags. A recycled
            // holder may still carry strike-through from an inactive account.
            holder.name.setPaintFlags(holder.name.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            holder.layout.setOnClickListener(v -> accountActionListener.setContext(currentAccount.getId()));
        } else {
            holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Removes any tap listener a previous bind left on this reused layout, so tapping an
            // inactive row does nothing.
            holder.layout.setOnClickListener(null);
        }

        // Detaching the old listener first stops the setChecked call below from firing the
        // previous row's callback for the wrong account.
        holder.isChecked.setOnCheckedChangeListener(null);
        holder.isChecked.setChecked(currentAccount.isChecked());

        holder.balance.setText(currentAccount.getBalance().getFormattedAmount());

        // When the listener reports failure the box is flipped back. That revert fires this same
        // listener again with the opposite value.
        holder.isChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean succeeded = accountActionListener.setChecked(currentAccount.getId(), isChecked);
            if (! succeeded) {
                buttonView.setChecked(! isChecked);
            }
        });

        // A new popup is built on each tap from the same menu resource, and its items are shown or
        // hidden by the current account's state.
        holder.popupMenuContainer.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_account_list_active, popup.getMenu());

            // Transfer needs at least two active accounts and this one active; close and
            // set-as-default need a non-default active account; delete needs non-default; reopen
            // needs inactive; adjust-balance needs active. Edit keeps the menu resource's
            // visibility. Example: an inactive non-default account offers edit, delete and reopen.
            popup.getMenu().findItem(R.id.account_list_popup_menu_new_transfer).setVisible(this.activeAccounts > 1 && currentAccount.isActive());
            popup.getMenu().findItem(R.id.account_list_popup_menu_close).setVisible(! currentAccount.isDefault() && currentAccount.isActive());
            popup.getMenu().findItem(R.id.account_list_popup_menu_delete).setVisible(! currentAccount.isDefault());
            popup.getMenu().findItem(R.id.account_list_popup_menu_reopen).setVisible(! currentAccount.isActive());
            popup.getMenu().findItem(R.id.account_list_popup_menu_set_as_default).setVisible(! currentAccount.isDefault() && currentAccount.isActive());
            popup.getMenu().findItem(R.id.account_list_popup_menu_adjust_balance).setVisible(currentAccount.isActive());

            // Each known item forwards the account id and returns true to consume the click. The
            // listener's own return value is ignored here, and unknown item ids return false.
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.account_list_popup_menu_new_transfer: {
                        this.accountActionListener.newTransfer(currentAccount.getId());
                        return true;
                    }
                    case R.id.account_list_popup_menu_edit: {
                        this.accountActionListener.edit(currentAccount.getId());
                        return true;
                    }
                    case R.id.account_list_popup_menu_close: {
                        this.accountActionListener.close(currentAccount.getId());
                        return true;
                    }
                    case R.id.account_list_popup_menu_reopen: {
                        this.accountActionListener.reopen(currentAccount.getId());
                        return true;
                    }
                    case R.id.account_list_popup_menu_set_as_default: {
                        this.accountActionListener.setDefault(currentAccount.getId());
                        return true;
                    }
                    case R.id.account_list_popup_menu_delete: {
                        this.accountActionListener.delete(currentAccount.getId());
                        return true;
                    }
                    case R.id.account_list_popup_menu_adjust_balance: {
                        this.accountActionListener.adjustBalance(currentAccount.getId());
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            });

            popup.show();
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does no view
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox isChecked;
        TextView balance;
        ImageView popupMenu;
        LinearLayout popupMenuContainer;
        LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.account_manage_view_name);
            isChecked = view.findViewById(R.id.account_manage_view_is_checked);
            balance = view.findViewById(R.id.account_manage_view_balance);
            popupMenu = view.findViewById(R.id.account_manage_view_popup_menu);
            popupMenuContainer = view.findViewById(R.id.account_manage_view_popup_menu_container);
            layout = view.findViewById(R.id.account_manage_row_layout);
        }
    }

    /**
     * For setChecked, false makes the adapter revert the checkbox. The adapter reads no other
     * return value.
     */
    public interface IAccountActionListener {
        boolean setChecked(Long accountId, boolean isChecked);
        boolean setDefault(Long accountId);
        boolean edit(Long accountId);
        boolean delete(Long accountId);
        boolean close(Long accountId);
        boolean reopen(Long accountId);
        boolean setContext(Long accountId);
        boolean newTransfer(Long accountId);
        boolean adjustBalance(Long accountId);
    }
}
