/*
 * Gates a screen behind the stored PIN, with an optional biometric prompt as a second way in. What
 * a correct unlock does depends on the holder's request code: the PIN-required code also clears
 * the PIN-required setting, fingerprint disable just reports success, and fingerprint enable only
 * opens the biometric prompt, whose success then reports the result. Results go back through
 * holder.setResult before finish(), and cancelling reports false. A delayed prompt is tied to
 * compositeSubscription so that it is dropped when the view is destroyed.
 */
package com.altenex.myfinances.system;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import butterknife.BindView;
import butterknife.OnClick;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.view.controls.Pin.PinView;
import com.altenex.myfinances.home.tabpager.TabPagerRequestCodes;
import com.altenex.myfinances.infrastructure.biometric.BiometricPromptCallback;
import com.altenex.myfinances.infrastructure.biometric.BiometricService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class PinRequiredFragment extends BaseFragment<Void, Boolean> {

    /**
     * Bound by PinRequiredFragment_ViewBinding, which also routes its clicks to onFigerPrint.
     */
    @BindView(R.id.fingerprint)
    View fingerprint;

    private PinView pinView;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private BiometricService biometricService;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.pin_unlock_title);
    }

    @Override
    public void initializeControls(View inflatedView, Bundle savedInstanceState) {

        biometricService = new BiometricService(getContext());
        pinView = inflatedView.findViewById(R.id.pin_required);
        pinView.setPinMessageText(getString(R.string.pin_required));
        pinView.setOnPinViewListener(getPinViewListener());
        // The fingerprint button is shown only when the biometric service reports fingerprint as
        // enabled.
        fingerprint.setVisibility(biometricService.isFingerPrintEnabled() ? View.VISIBLE : View.GONE);

        // In the enable flow the prompt has to wait for a correct PIN (see onCorrectPinEntered),
        // so it opens on its own only for the other request codes.
        if (biometricService.isFingerPrintEnabled() && !isEnableFingerprintFlow()) {
            scheduleShowBiometricPrompt();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending 250 ms timer so that the prompt does not start after the view is gone.
        compositeSubscription.unsubscribe();
    }

    private void scheduleShowBiometricPrompt() {
        // The prompt starts after a 250 ms delay and on the main thread; the subscription is kept
        // so that onDestroyView can cancel it.
        compositeSubscription.add(
                Observable
                        .timer(250, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(i -> startBiometricPrompt())
        );
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fingerprint)
    void onFigerPrint() {
        startBiometricPrompt();
    }

    private PinView.IPinViewListener getPinViewListener() {
        return new PinView.IPinViewListener() {
            @Override
            public void onSet() {

                // Nothing happens until getPin() reports isSet(), so an unfinished entry is not
                // checked.
                if (pinView.getPin().isSet()) {

                    // The entry is checked against the stored BCrypt hash of the PIN.
                    if (pinView.getPin().isTheSame(SettingsManager.getPin())) {
                        onCorrectPinEntered();
                    } else {
                        pinView.showErrorText(getString(R.string.pin_required_incorrect));
                    }
                }
            }

            @Override
            public void onCancel() {
                cancelAndFinish();
            }
        };
    }

    private void onCorrectPinEntered() {
        // A request code other than these three leaves the screen open and sets no result.
        switch (holder.getRequestCode()) {
            case TabPagerRequestCodes.FINGERPRINT_DISABLE_REQUEST_CODE:
                holder.setResult(true);
                finish();
                break;
            case TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE:
                SettingsManager.setPinRequired(false);
                holder.setResult(true);
                finish();
                break;
            case TabPagerRequestCodes.FINGERPRINT_ENABLE_REQUEST_CODE:
                // enabling fingerprint: confirm it with a biometric prompt
                startBiometricPrompt();
                break;
        }
    }

    private void startBiometricPrompt() {
        biometricService.prompt(
                getActivity(),
                createBiometricPromptCallback(),
                createBiometricPromptInfo()
        );
    }

    private BiometricPrompt.PromptInfo createBiometricPromptInfo() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_prompt_title))
                .setNegativeButtonText(getString(R.string.button_cancel))
                .build();
    }

    private BiometricPromptCallback createBiometricPromptCallback() {
        return new BiometricPromptCallback() {
            @Override
            public void success() {
                // Disable and enable fall through to success, and PIN_REQUIRED also clears the
                // setting first. Any other code returns early, with no result and no finish().
                switch (holder.getRequestCode()) {
                    case TabPagerRequestCodes.FINGERPRINT_DISABLE_REQUEST_CODE:
                    case TabPagerRequestCodes.FINGERPRINT_ENABLE_REQUEST_CODE:
                        break;
                    case TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE:
                        SettingsManager.setPinRequired(false);
                        break;
                    default:
                        return;
                }
                holder.setResult(true);
                finish();
            }

            @Override
            public void cancel() {
                // Outside the enable flow a cancelled prompt does nothing, so PIN entry stays
                // available.
                if (isEnableFingerprintFlow()) {
                    toast("Cancelled");
                    cancelAndFinish();
                }
            }

            @Override
            public void failure(String error) {
                // The error is shown in every flow, but only the enable flow gives up and cancels.
                toast("Error: " + error);
                if (isEnableFingerprintFlow()) {
                    cancelAndFinish();
                }
            }
        };
    }

    private void cancelAndFinish() {
        // The false result is set on both paths. If the PIN is still required, cancelling ends the
        // whole process with System.exit(0) instead of finishing just this fragment.
        holder.setResult(false);
        if (SettingsManager.isPinRequired()) {
            System.exit(0);
        } else {
            finish();
        }
    }

    private void toast(String message) {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, and the toast is then skipped.
        if (activity == null) return;
        // runOnUiThread lets the biometric callbacks call this from any thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    private boolean isEnableFingerprintFlow() {
        return holder.getRequestCode() == TabPagerRequestCodes.FINGERPRINT_ENABLE_REQUEST_CODE;
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_pin_required;
    }

    @Override
    public String getFragmentTag() {
        return "EC4CA7DE-4C2D-450D-A084-80B379237034";
    }
}
