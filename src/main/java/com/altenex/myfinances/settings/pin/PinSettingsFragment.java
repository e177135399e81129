/*
 * Two-step PIN setup screen. The user enters a PIN in the first PinView, which is then hidden
 * while the second is shown for confirmation. When both entries match, a BCrypt hash of the PIN is
 * stored, the PIN is enabled and the fragment finishes with result true. A mismatch shows an error
 * and keeps the second step open, and cancelling either step finishes with false.
 * initializeControls dereferences both PinView fields, so the binder must have filled them by
 * then.
 */
package com.altenex.myfinances.settings.pin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.BCrypt;
import com.altenex.myfinances.common.view.controls.Pin.PinView;

public class PinSettingsFragment extends BaseFragment<Void, Boolean> {

    @BindView(R.id.pin_first_step)
    PinView pinFirstStep;
    @BindView(R.id.pin_second_step)
    PinView pinSecondStep;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.pin_set_title);
    }

    @Override
    public boolean allowDuplicate() {
        return false;
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        pinFirstStep.setPinMessageText(getString(R.string.pin_set_first_step));
        pinSecondStep.setPinMessageText(getString(R.string.pin_set_second_step));

        pinFirstStep.setOnPinViewListener(getFirstStepPinListener());
        pinSecondStep.setOnPinViewListener(getSecondStepPinListener());
    }

    private PinView.IPinViewListener getSecondStepPinListener() {
        return new PinView.IPinViewListener() {
            @Override
            public void onSet() {
                // Nothing happens until the second PinView reports a complete PIN through isSet.
                if (pinSecondStep.getPin().isSet()) {
                    if (pinFirstStep.getPin().isTheSame(pinSecondStep.getPin())) {
                        // The first step's PIN is saved, which equals the second here because they
                        // compared the same; only its BCrypt hash is stored.
                        SettingsManager.setPin(BCrypt.hashpw(pinFirstStep.getPin().getSerialized(), BCrypt.gensalt()));
                        SettingsManager.setPinEnabled(true);
                        // The Boolean result is true only on this path, after the PIN has been
                        // stored and enabled; both cancel handlers report false.
                        holder.setResult(true);
                        finish();
                    } else {
                        // The first step stays hidden, so a retry compares a new second entry
                        // against the same first PIN.
                        pinSecondStep.showErrorText(getString(R.string.pin_repeat_incorrect));
                    }
                }
            }

            @Override
            public void onCancel() {
                holder.setResult(false);
                finish();
            }
        };
    }

    private PinView.IPinViewListener getFirstStepPinListener() {
        return new PinView.IPinViewListener() {
            @Override
            public void onSet() {
                if (pinFirstStep.getPin().isSet()) {
                    // This only swaps which view is visible; the first PIN stays in pinFirstStep
                    // until the second-step listener compares it with the repeat.
                    pinFirstStep.setVisibility(View.GONE);
                    pinSecondStep.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                holder.setResult(false);
                finish();
            }
        };
    }

    @Override
    protected int getFragmentIdentifier() {
        // Returns this layout, which must contain PinViews with the ids pin_first_step and
        // pin_second_step, or the binder throws.
        return R.layout.fragment_settings_pin;
    }

    @Override
    public String getFragmentTag() {
        return "42E9914F-57F4-49D0-BFBB-0EE3AA5EBD43";
    }
}
