/*
 * Butter Knife binder for PinSettingsFragment. The constructor fills the fragment's two PinView
 * fields from the inflated view and throws if either id is missing or is not a PinView; unbind
 * sets both fields back to null.
 */
package com.altenex.myfinances.settings.pin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.controls.Pin.PinView;

public class PinSettingsFragment_ViewBinding implements Unbinder {
  private PinSettingsFragment target;

  public PinSettingsFragment_ViewBinding(PinSettingsFragment target, View source) {
    this.target = target;

    target.pinFirstStep = Utils.findRequiredViewAsType(source, R.id.pin_first_step, "field 'pinFirstStep'", PinView.class);
    target.pinSecondStep = Utils.findRequiredViewAsType(source, R.id.pin_second_step, "field 'pinSecondStep'", PinView.class);
  }

  @Override
  public void unbind() {
    PinSettingsFragment target = this.target;
    // unbind works only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinFirstStep = null;
    target.pinSecondStep = null;
  }
}
