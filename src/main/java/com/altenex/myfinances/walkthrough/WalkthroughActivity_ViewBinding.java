/*
 * Connects the walkthrough activity's fields and click handlers to views in its layout, and undoes
 * that on unbind. The constructor looks up every required view, assigns the four view fields, and
 * attaches a debouncing listener that forwards to the matching activity method. Each clicked view
 * is kept in a field so unbind can detach its listener.
 */
package com.altenex.myfinances.walkthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altenex.myfinances.R;

public class WalkthroughActivity_ViewBinding implements Unbinder {
  private WalkthroughActivity target;

  private View view2131362683;

  private View view2131362685;

  private View view2131362688;

  private View view2131362686;

  private View view2131362684;

  public WalkthroughActivity_ViewBinding(WalkthroughActivity target) {
    // Without an explicit root the window's decor view is used, so the content view must already
    // be set when binding.
    this(target, target.getWindow().getDecorView());
  }

  public WalkthroughActivity_ViewBinding(final WalkthroughActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw when an id is missing, quoting the description string in the
    // message, so layout ids and fields must stay in step.
    target.cardImage = Utils.findRequiredViewAsType(source, R.id.walkthroughCard1Image, "field 'cardImage'", ImageView.class);
    target.cardText = Utils.findRequiredViewAsType(source, R.id.walkthroughCard1Text, "field 'cardText'", TextView.class);
    target.startButtonHolder = Utils.findRequiredView(source, R.id.walkthroughStartButtonHolder, "field 'startButtonHolder'");
    // The next button is both a field and a click target, so it is stored in the activity and in
    // this binding.
    view = Utils.findRequiredView(source, R.id.walkthroughCardNext, "field 'nextButton' and method 'onNext'");
    target.nextButton = view;
    view2131362683 = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has finished handling the current one, so a double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.walkthroughLoginButton, "method 'onLoginClick'");
    view2131362685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.walkthroughStartButton, "method 'onStartClick'");
    view2131362688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.walkthroughRegulations, "method 'onRegulationsClick'");
    view2131362686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegulationsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.walkthroughEula, "method 'onEulaClick'");
    view2131362684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEulaClick();
      }
    });
  }

  @Override
  public void unbind() {
    WalkthroughActivity target = this.target;
    // A second unbind throws, since the target reference is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardImage = null;
    target.cardText = null;
    target.startButtonHolder = null;
    target.nextButton = null;

    // Listeners are removed so the views no longer reference the anonymous classes, which hold the
    // activity.
    view2131362683.setOnClickListener(null);
    view2131362683 = null;
    view2131362685.setOnClickListener(null);
    view2131362685 = null;
    view2131362688.setOnClickListener(null);
    view2131362688 = null;
    view2131362686.setOnClickListener(null);
    view2131362686 = null;
    view2131362684.setOnClickListener(null);
    view2131362684 = null;
  }
}
