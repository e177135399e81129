/*
 * Fills ProductVariantCard's period and price TextView fields by looking up the required views by
 * id. The card itself is the lookup source when no view is given. unbind nulls those fields and
 * the target, and throws IllegalStateException if called again.
 */
package com.altenex.myfinances.billing;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class ProductVariantCard_ViewBinding implements Unbinder {
  private ProductVariantCard target;

  public ProductVariantCard_ViewBinding(ProductVariantCard target) {
    this(target, target);
  }

  public ProductVariantCard_ViewBinding(ProductVariantCard target, View source) {
    this.target = target;

    target.mPeriodView = Utils.findRequiredViewAsType(source, R.id.productVariantPeriod, "field 'mPeriodView'", TextView.class);
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.productVariantPrice, "field 'mPriceView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is already null.
    ProductVariantCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPeriodView = null;
    target.mPriceView = null;
  }
}
