/*
 * Connects SyncSetupView to its layout: looks up required views by id, assigns changeView and
 * loginText, and attaches debounced click listeners that call onChangeMode, onPrivacyPolicy and
 * onTermsOfService. It keeps the clicked views so that unbind can detach them.
 */
package com.altenex.myfinances.sync.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class SyncSetupView_ViewBinding implements Unbinder {
  private SyncSetupView target;

  private View view2131362079;

  private View view2131362569;

  private View view2131362570;

  /**
   * Each lookup fails with the given description when a view is missing, so a layout without any
   * of these ids cannot bind.
   */
  public SyncSetupView_ViewBinding(SyncSetupView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.changeMode, "field 'changeView' and method 'onChangeMode'");
    target.changeView = Utils.castView(view, R.id.changeMode, "field 'changeView'", TextView.class);
    view2131362079 = view;
    // The debouncing listener drops rapid repeat taps, so one tap builds only one new fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangeMode();
      }
    });
    target.loginText = Utils.findRequiredViewAsType(source, R.id.sync_setup_login_text, "field 'loginText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.syncSetupPrivacyPolicy, "method 'onPrivacyPolicy'");
    view2131362569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.syncSetupTermsOfService, "method 'onTermsOfService'");
    view2131362570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTermsOfService();
      }
    });
  }

  @Override
  public void unbind() {
    SyncSetupView target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeView = null;
    target.loginText = null;

    // Listeners are cleared so the views stop referencing the fragment.
    view2131362079.setOnClickListener(null);
    view2131362079 = null;
    view2131362569.setOnClickListener(null);
    view2131362569 = null;
    view2131362570.setOnClickListener(null);
    view2131362570 = null;
  }
}
