/*
 * Builds a single-choice list dialog whose items are the keys of a map of invitation data, and
 * passes the entry for the clicked label to a listener. The caller receives the builder and must
 * show it. The dialog cannot be cancelled, so the user has to pick an entry.
 */
package com.altenex.myfinances.sync.setup;

import android.app.DialogFragment;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.select.AccountSelectDialogViewModel;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;

import java.util.HashMap;

public class GroupSelectDialog extends DialogFragment {

    private AccountSelectDialogViewModel viewModel = new AccountSelectDialogViewModel();
    private HashMap<String, InvitationData> groups;

    public MaterialDialog.Builder build(Context context, IGroupSelectListener listener, HashMap<String,InvitationData> groups){
        this.groups = groups;
        return new MaterialDialog.Builder(context)
                .title(context.getString(R.string.sync_setup_select_group))
                .items(groups.keySet())
                .cancelable(false)
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                    if (listener!= null) {
                        listener.onSelect(groups.get(text));
                    }
                    return true;
                });
    }

    public interface IGroupSelectListener {
        void onSelect(InvitationData invitationData);
    }
}
