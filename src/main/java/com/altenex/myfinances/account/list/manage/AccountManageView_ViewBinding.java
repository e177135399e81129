/*
 * Connects AccountManageView to its layout. The constructor looks up the recycler and the two
 * buttons in source, assigns the recycler to the fragment, and attaches debouncing click listeners
 * that call onAddClick and onSelectAllClick. Both button views are kept in fields so unbind can
 * detach their listeners. unbind may run only once; a second call throws IllegalStateException.
 */
package com.altenex.myfinances.account.list.manage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class AccountManageView_ViewBinding implements Unbinder {
  private AccountManageView target;

  private View view2131361864;

  private View view2131361871;

  public AccountManageView_ViewBinding(final AccountManageView target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail if the id is absent from source. The quoted text names the
    // field or method in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.account_manage_view_recycler, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.account_manage_view_add, "method 'onAddClick'");
    view2131361864 = view;
    // A debouncing listener drops clicks that arrive in quick succession, so rapid taps do not
    // open several save screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_manage_view_select_all, "method 'onSelectAllClick'");
    view2131361871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
  }

  @Override
  public void unbind() {
    AccountManageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.recyclerView = null;

    view2131361864.setOnClickListener(null);
    view2131361864 = null;
    view2131361871.setOnClickListener(null);
    view2131361871 = null;
  }
}
