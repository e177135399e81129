/*
 * Robolectric tests of the settings screen, reached through the home screen's drawer with the
 * Screens helpers. Each test changes preferences through their dialogs or pickers, then checks the
 * value stored in SettingsManager and what the screens show next. The language change and the
 * reset end the process, so their confirming button is pressed inside runExpectingExit. Folder
 * choice is answered by handing a result to the system picker request, and the automatic backup
 * box is checked once without and once with the storage permission.
 */
package com.altenex.myfinances.settings;

import static com.altenex.myfinances.settings.Screens.clickPreference;
import static com.altenex.myfinances.settings.Screens.chooseListRow;
import static com.altenex.myfinances.settings.Screens.find;
import static com.altenex.myfinances.settings.Screens.pickDrawerItem;
import static com.altenex.myfinances.settings.Screens.pressButton;
import static com.altenex.myfinances.settings.Screens.pressOk;
import static com.altenex.myfinances.settings.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.BCrypt;
import com.altenex.myfinances.common.view.dialog.InformationCloseDialog;
import com.altenex.myfinances.home.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class SettingsTest extends AppTest {

    /**
     * The cast assumes the drawer pick leaves the settings fragment on top; any other top fragment
     * throws ClassCastException.
     */
    private SettingsFragment openSettings(HomeActivity home) {
        pickDrawerItem(home, R.id.navigation_settings);
        return (SettingsFragment) top(home);
    }

    @Test
    public void currencyAndFirstMonthDayChangeWhatTheHomeScreenShows() {
        HomeActivity home = startHome();
        assertTrue(((TextView) home.findViewById(R.id.balanceCurrent)).getText().toString().contains("$"));

        SettingsFragment settings = openSettings(home);
        // The settings screen shows a plain title: the custom action bar view flag must be off.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        assertEquals(string(R.string.title_activity_settings), home.getSupportActionBar().getTitle().toString());
        // Euro is the third currency of the list.
        chooseListRow(clickPreference(settings, "key_currency"), 2);

        Calendar today = Calendar.getInstance();
        // The chosen day lies at least 5 days from today, and both 10 and 20 exist in every month,
        // so setting it later never rolls into the next month. For example, today the 3rd gives 20
        // and today the 18th gives 10.
        int firstDay = today.get(Calendar.DAY_OF_MONTH) < 15 ? 20 : 10;
        // Before the change the summary shows the stored first day as a plain number.
        assertEquals(String.valueOf(SettingsManager.getFirstMonthDay()), settings.findPreference("key_first_month_day").getSummary().toString());
        DialogFragment picker = clickPreference(settings, "key_first_month_day");
        find(picker.getDialog().getWindow().getDecorView(), NumberPicker.class).setValue(firstDay);
        pressOk(picker);

        // The euro row stores the locale string, not a currency code.
        assertEquals("de_DE", SettingsManager.getCurrencyString());
        assertEquals(firstDay, SettingsManager.getFirstMonthDay());
        assertEquals(String.valueOf(firstDay), settings.findPreference("key_first_month_day").getSummary().toString());

        home.onBackPressed();
        HomeFragment homeFragment = (HomeFragment) top(home);
        assertNotNull(homeFragment);
        assertTrue(((TextView) home.findViewById(R.id.balanceCurrent)).getText().toString().contains("€"));

        // The month shown starts on the chosen day: before it, the month began in the previous one.
        Calendar start = (Calendar) today.clone();
        // Today the 5th with first day 20: 5 < 20, so the shown period began on the 20th of last
        // month. Today the 18th with first day 10: the period began on the 10th of this month.
        if (today.get(Calendar.DAY_OF_MONTH) < firstDay) {
            start.add(Calendar.MONTH, -1);
        }
        start.set(Calendar.DAY_OF_MONTH, firstDay);
        Calendar shown = Calendar.getInstance();
        shown.setTime(homeFragment.getPeriodSelector().getCurrentPeriod().getStart());
        assertEquals(firstDay, shown.get(Calendar.DAY_OF_MONTH));
        assertEquals(start.get(Calendar.MONTH), shown.get(Calendar.MONTH));
        // "LLLL" is the stand-alone month name, formatted in the default locale as the period
        // label is.
        String monthName = new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(start.getTime());
        assertEquals(monthName, ((TextView) home.findViewById(R.id.period)).getText().toString());
    }

    @Test
    public void languageChangeIsStoredAndRestartsTheApp() {
        HomeActivity home = startHome();
        SettingsFragment settings = openSettings(home);
        chooseListRow(clickPreference(settings, "key_language"), 1);

        assertEquals("pl", SettingsManager.getLanguage());
        // get() throws NoSuchElementException if the language change showed no restart dialog.
        InformationCloseDialog restart = (InformationCloseDialog) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InformationCloseDialog).findFirst().get();
        // Confirming the restart ends the process, which runExpectingExit expects rather than
        // failing on.
        runExpectingExit(() -> pressButton(restart.getDialog(), DialogInterface.BUTTON_POSITIVE));

        // the app is started again by an alarm just before the process ends
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm carries a PendingIntent; its saved intent shows which activity the
        // restart opens. If no alarm was set, getNextScheduledAlarm gives null and the test fails
        // here.
        Intent again = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());

        // the next start shows the app in that language
        HomeActivity restarted = startHome();
        // The stored language is applied to the resources' configuration when the activity starts.
        assertEquals("pl", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void backupFolderIsChosenInTheSystemPickerAndAutomaticBackupsNeedTheStoragePermission() {
        HomeActivity home = startHome();
        SettingsFragment settings = openSettings(home);

        // The click starts the system tree picker for a result instead of opening a dialog.
        clickPreference(settings, "key_default_directory_save_database_updated");
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABackups");
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // The result is handled on the main looper, so it must run before the stored path and
        // summary are read.
        Screens.idle();
        assertEquals(tree.getPath(), SettingsManager.getDefaultBackupsDirectory());
        assertEquals(tree.getPath(), settings.findPreference("key_default_directory_save_database_updated").getSummary().toString());
        // Index 0 assumes the chosen tree is the only URI permission persisted so far.
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // without the storage permission the box stays off and the permission is asked for
        CheckBoxPreference automatic = settings.findPreference("key_enabled_automatic_backups");
        // First click without the permission: the preference must refuse the change and request
        // the permission.
        automatic.performClick();
        Screens.idle();
        assertFalse(automatic.isChecked());
        assertFalse(SettingsManager.getEnabledAutomaticBackups());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // After the grant, the same click is accepted and the setting is stored.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        automatic.performClick();
        Screens.idle();
        assertTrue(automatic.isChecked());
        assertTrue(SettingsManager.getEnabledAutomaticBackups());
    }

    @Test
    public void resetRestoresDefaultsButKeepsThePinAndTheAdsState() {
        SettingsManager.setCurrency("de_DE");
        SettingsManager.setNotyficationDailyTime(20);
        SettingsManager.setPin(BCrypt.hashpw("1234", BCrypt.gensalt()));
        SettingsManager.setPinEnabled(true);
        int openings = SettingsManager.getOpeningCounterApplication();
        HomeActivity home = startHome();
        SettingsManager.setAdsRemoved(true);
        SettingsFragment settings = openSettings(home);
        // showing a number picker's row leaves its value alone
        assertEquals(10, SettingsManager.getNumberOfAutomaticBackups());

        DialogFragment question = clickPreference(settings, "resetDialog");
        // Confirming the reset ends the process, as the language restart does.
        runExpectingExit(() -> pressOk(question));

        // Currency goes back to its default locale string.
        assertEquals("en_US", SettingsManager.getCurrencyString());
        // the settings screen's own default, written after the clear
        assertEquals(-1, SettingsManager.getNotyficationDailyTime());
        // The planned operations horizon returns to its default of 12 months.
        assertEquals(12, SettingsManager.getPlannedOperationsFutureMonths());
        // The hash stored before the reset still matches the PIN, so the PIN and its enabled flag
        // survive the clear.
        assertTrue(BCrypt.checkpw("1234", SettingsManager.getPin()));
        assertTrue(SettingsManager.isPinEnabled());
        assertTrue(SettingsManager.isAdsRemoved());
        // The opening counter read before the home screen started is expected unchanged by the
        // reset.
        assertEquals(openings, SettingsManager.getOpeningCounterApplication());
    }
}
