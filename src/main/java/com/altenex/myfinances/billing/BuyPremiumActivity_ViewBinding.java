/*
 * Connects BuyPremiumActivity to its layout. It finds the required view with id monthly in the
 * window's decor view and sends its clicks to onProductVariantClick through a debouncing listener.
 * unbind clears the listener and both references and may run only once; a second call throws
 * IllegalStateException.
 */
package com.altenex.myfinances.billing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class BuyPremiumActivity_ViewBinding implements Unbinder {
  private BuyPremiumActivity target;

  private View viewMonthly;

  public BuyPremiumActivity_ViewBinding(BuyPremiumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyPremiumActivity_ViewBinding(final BuyPremiumActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.monthly, "method 'onProductVariantClick'");
    viewMonthly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProductVariantClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewMonthly.setOnClickListener(null);
    viewMonthly = null;
  }
}
