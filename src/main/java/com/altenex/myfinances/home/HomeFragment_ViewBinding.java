/*
 * Wires a HomeFragment to its view hierarchy with Butter Knife helpers. The constructor finds the
 * bottom navigation menu, the balance bottom sheet and the add button by id and stores them in the
 * fragment's fields. It also routes add-button clicks to onAddButtonClick. unbind undoes this once
 * by nulling the fields and detaching the click listener, and it relies on the constructor having
 * stored the button view.
 */
package com.altenex.myfinances.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.controls.balancebottomsheet.BalanceBottomSheet;
import com.altenex.myfinances.common.view.controls.bottomnavigation.HomeBottomMenu;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can detach the click listener without going through the fragment's field.
   */
  private View commonAddButtonView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.homeNavigationView, "field 'bottomNavigationView'", HomeBottomMenu.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", BalanceBottomSheet.class);
    view = Utils.findRequiredView(source, R.id.common_add_button, "field 'commonAddBtn' and method 'onAddButtonClick'");
    target.commonAddBtn = Utils.castView(view, R.id.common_add_button, "field 'commonAddBtn'", FloatingActionButton.class);
    commonAddButtonView = view;
    // DebouncingOnClickListener ignores a second click delivered before the first has been
    // handled, so a quick double tap runs onAddButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.bottomSheet = null;
    target.commonAddBtn = null;

    commonAddButtonView.setOnClickListener(null);
    commonAddButtonView = null;
  }
}
