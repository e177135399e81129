/*
 * Binds PinRequiredFragment's fingerprint view. The constructor finds the required view, stores it
 * in the fragment's field and wires a debounced click to onFigerPrint. unbind() reverses all of
 * this and may run only once.
 */
package com.altenex.myfinances.system;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class PinRequiredFragment_ViewBinding implements Unbinder {
  private PinRequiredFragment target;

  private View view7f0a01b0;

  public PinRequiredFragment_ViewBinding(final PinRequiredFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fingerprint, "field 'fingerprint' and method 'onFigerPrint'");
    target.fingerprint = view;
    view7f0a01b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFigerPrint();
      }
    });
  }

  @Override
  public void unbind() {
    PinRequiredFragment target = this.target;
    // The target is nulled below, so a second unbind() call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerprint = null;

    view7f0a01b0.setOnClickListener(null);
    view7f0a01b0 = null;
  }
}
