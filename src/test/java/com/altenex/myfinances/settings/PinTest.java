/*
 * These tests drive the PIN settings the way a user does: they open Settings from the drawer, tick
 * the PIN preference and tap digits on a PinView keypad through the Screens helpers. After each
 * step they check which fragment is on top and what SettingsManager holds: whether the PIN is
 * enabled, the stored BCrypt hash, and the flag that demands the PIN on start. A new startHome
 * stands for the app's next start, so the lock screen's behaviour is checked on a fresh
 * HomeActivity. The fingerprint test configures Robolectric's package manager and fingerprint
 * shadows before a second start, then follows the preference until the androidx biometric prompt
 * fragment appears.
 */
package com.altenex.myfinances.settings;

import static com.altenex.myfinances.settings.Screens.erasePin;
import static com.altenex.myfinances.settings.Screens.pickDrawerItem;
import static com.altenex.myfinances.settings.Screens.top;
import static com.altenex.myfinances.settings.Screens.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.BCrypt;
import com.altenex.myfinances.common.view.controls.Pin.PinView;
import com.altenex.myfinances.home.HomeFragment;
import com.altenex.myfinances.settings.pin.PinSettingsFragment;
import com.altenex.myfinances.system.PinRequiredFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowFingerprintManager;

public class PinTest extends AppTest {

    /**
     * The cast fails with a ClassCastException if the drawer item opened some other screen.
     */
    private static SettingsFragment openSettings(HomeActivity home) {
        pickDrawerItem(home, R.id.navigation_settings);
        return (SettingsFragment) top(home);
    }

    /**
     * Clicking toggles the preference. Idling lets the screen it opens, either PIN setup or the
     * PIN check, reach the top before the test reads top().
     */
    private static void tickPin(SettingsFragment settings) {
        settings.findPreference("key_pin_enabled").performClick();
        Screens.idle();
    }

    /**
     * Returns null while the error view is hidden, so an assertion can tell "no error" apart from
     * any error text.
     */
    private static String errorText(PinView pinView) {
        TextView error = pinView.findViewById(R.id.pin_error_text);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void pinSetInSettingsIsAskedForOnTheNextStart() {
        HomeActivity home = startHome();
        SettingsFragment settings = openSettings(home);
        tickPin(settings);

        PinSettingsFragment setup = (PinSettingsFragment) top(home);
        // Setup has two keypads, one for the entry and one for the repeat. The fourth digit of a
        // matching repeat finishes setup and goes back to Settings.
        typePin(setup.getView().findViewById(R.id.pin_first_step), "1357");
        typePin(setup.getView().findViewById(R.id.pin_second_step), "1357");

        assertTrue(top(home) instanceof SettingsFragment);
        assertTrue(((CheckBoxPreference) settings.findPreference("key_pin_enabled")).isChecked());
        assertTrue(SettingsManager.isPinEnabled());
        // only the BCrypt hash of the PIN is stored
        String stored = SettingsManager.getPin();
        assertTrue(stored.startsWith("$2"));
        // checkpw hashes "1357" with the salt kept inside the stored string, so this proves the
        // hash belongs to the typed PIN.
        assertTrue(BCrypt.checkpw("1357", stored));

        // leave the app: back to home, then back out of it
        home.onBackPressed();
        Screens.idle();
        home.onBackPressed();
        Screens.idle();
        // isFinishing confirms that the second back press left the activity rather than landing on
        // another screen.
        assertTrue(home.isFinishing());

        // The new start opens on the lock fragment instead of home, because the PIN is demanded.
        HomeActivity next = startHome();
        PinRequiredFragment lock = (PinRequiredFragment) top(next);
        PinView pinView = lock.getView().findViewById(R.id.pin_required);
        // 1358 differs from the PIN only in its last digit. The fourth digit triggers the check,
        // the error shows, and the lock and the required flag stay.
        typePin(pinView, "1358");
        assertEquals(string(R.string.pin_required_incorrect), errorText(pinView));
        assertTrue(top(next) instanceof PinRequiredFragment);
        assertTrue(SettingsManager.isPinRequired());

        // Clears all four wrong digits so the next four form a complete new entry.
        erasePin(pinView, 4);
        typePin(pinView, "1357");
        // The right PIN opens home and clears the required flag, but the PIN itself stays enabled.
        assertTrue(top(next) instanceof HomeFragment);
        assertFalse(SettingsManager.isPinRequired());
        assertTrue(SettingsManager.isPinEnabled());
    }

    @Test
    public void settingAPinNeedsTheSameRepeatAndTurningItOffNeedsTheRightPin() {
        HomeActivity home = startHome();
        SettingsFragment settings = openSettings(home);

        // a repeat that differs is refused and nothing is stored
        tickPin(settings);
        PinSettingsFragment setup = (PinSettingsFragment) top(home);
        PinView second = setup.getView().findViewById(R.id.pin_second_step);
        typePin(setup.getView().findViewById(R.id.pin_first_step), "2468");
        // The repeat 2469 differs from 2468 only in its last digit.
        typePin(second, "2469");
        assertEquals(string(R.string.pin_repeat_incorrect), errorText(second));
        assertNull(SettingsManager.getPin());
        assertFalse(SettingsManager.isPinEnabled());
        // Erasing just that digit and typing 8 turns the repeat into 2468. It now matches, so the
        // PIN is stored and enabled.
        erasePin(second, 1);
        typePin(second, "8");
        assertTrue(SettingsManager.isPinEnabled());

        // turning it off asks for the PIN first
        tickPin(settings);
        PinRequiredFragment check = (PinRequiredFragment) top(home);
        PinView pinView = check.getView().findViewById(R.id.pin_required);
        typePin(pinView, "0000");
        assertEquals(string(R.string.pin_required_incorrect), errorText(pinView));
        // A wrong PIN leaves everything as it was.
        assertTrue(SettingsManager.isPinEnabled());
        erasePin(pinView, 4);
        typePin(pinView, "2468");

        // The right PIN returns to Settings, removes the stored hash and unchecks the box.
        assertTrue(top(home) instanceof SettingsFragment);
        assertFalse(SettingsManager.isPinEnabled());
        assertNull(SettingsManager.getPin());
        assertFalse(((CheckBoxPreference) settings.findPreference("key_pin_enabled")).isChecked());
    }

    @Test
    public void cancellingTheLockOnStartEndsTheApp() {
        // Writes directly into SettingsManager the state that PIN setup and a restart leave
        // behind: a BCrypt hash plus both flags. Because of this state the app starts on the lock
        // screen.
        SettingsManager.setPin(BCrypt.hashpw("1111", BCrypt.gensalt()));
        SettingsManager.setPinEnabled(true);
        SettingsManager.setPinRequired(true);
        HomeActivity home = startHome();
        PinRequiredFragment lock = (PinRequiredFragment) top(home);
        PinView pinView = lock.getView().findViewById(R.id.pin_required);

        // The cancel key ends the app, and the required flag is kept.
        runExpectingExit(() -> pinView.findViewById(R.id.number_key_cancel).performClick());
        assertTrue(SettingsManager.isPinRequired());
    }

    @Test
    public void fingerprintIsOfferedOnlyWithAPinOnADeviceThatHasOneAndIsAskedForOnTheLock() {
        // The default test device reports no fingerprint feature.
        HomeActivity plain = startHome();
        SettingsFragment settings = openSettings(plain);
        // no fingerprint hardware: not offered
        assertFalse(settings.findPreference("key_fingerprint_enabled").isVisible());

        // The device is made to report the fingerprint feature, detected hardware and one enrolled
        // fingerprint, and the app is granted USE_BIOMETRIC.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);

        // Settings is opened again on a new start after the device has been changed.
        HomeActivity home = startHome();
        settings = openSettings(home);
        Preference fingerprint = settings.findPreference("key_fingerprint_enabled");
        assertTrue(fingerprint.isVisible());
        // The option is shown but disabled, and its summary asks for a PIN first.
        assertFalse(fingerprint.isEnabled());
        assertEquals(string(R.string.fingerprint_set_pin_first), fingerprint.getSummary().toString());

        tickPin(settings);
        PinSettingsFragment setup = (PinSettingsFragment) top(home);
        typePin(setup.getView().findViewById(R.id.pin_first_step), "4321");
        typePin(setup.getView().findViewById(R.id.pin_second_step), "4321");
        // The same preference object becomes enabled, with a new summary, once the PIN exists.
        assertTrue(fingerprint.isEnabled());
        assertEquals(string(R.string.fingerprint_click_to_set), fingerprint.getSummary().toString());

        // turning it on asks for the PIN, then for the finger (the system prompt)
        fingerprint.performClick();
        Screens.idle();
        PinRequiredFragment check = (PinRequiredFragment) top(home);
        typePin(check.getView().findViewById(R.id.pin_required), "4321");
        // Runs delayed main-thread work that a plain idle would leave queued.
        Screens.idleFor(500);
        // This is the tag under which androidx.biometric adds its prompt fragment, so finding it
        // shows the system prompt was requested.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
    }
}
