/*
 * Binds BillingActivity's container and progress bar fields to views found under a root view, the
 * window's decor view by default, and clears them again on unbind. Both views are required, so a
 * missing id fails at bind time.
 */
package com.altenex.myfinances.billing;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class BillingActivity_ViewBinding implements Unbinder {
  private BillingActivity target;

  public BillingActivity_ViewBinding(BillingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BillingActivity_ViewBinding(BillingActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.billingLoadProductVariantsProgressBar = Utils.findRequiredView(source, R.id.billingLoadProductVariantsProgressBar, "field 'billingLoadProductVariantsProgressBar'");
  }

  @Override
  public void unbind() {
    BillingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.billingLoadProductVariantsProgressBar = null;
  }
}
