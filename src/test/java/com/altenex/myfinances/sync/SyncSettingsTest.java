/*
 * Robolectric tests that drive the sync settings screen and the sync event log from a running home
 * screen, checking the results in AuthPreferences, SettingsManager flags and the test server's
 * state. Each test first sets up sync for its own e-mail address and runs the sync service, then
 * opens settings and clicks one action. Where an action asks twice, the platform alert dialog is
 * answered before the material dialog that follows it, and the choice made in the second one
 * decides the outcome. The event test adds an expense, filters the list, opens one event, exports
 * the listed events as CSV to a served folder and then narrows the date range.
 */
package com.altenex.myfinances.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.billing.BillingActivity;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.settings.SyncSettingsTabView;
import com.altenex.myfinances.sync.setup.SetupActivity;
import com.altenex.myfinances.synchronization.FolderDocumentsProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** The sync settings screen (drawer: sync section, settings) and its actions. */
public class SyncSettingsTest extends SyncAppTest {

    @Test
    public void settingsShowTheAccountDeviceAndTrialAndTurnAutoSyncOff() {
        HomeActivity home = setUpSync(startHome(), "sam@example.com");
        runSyncService();
        // openSyncSettings returns the view it shows, which must be the sync settings tab.
        assertTrue(openSyncSettings(home) instanceof SyncSettingsTabView);
        AuthPreferences prefs = new AuthPreferences();
        assertEquals("sam@example.com", text(home, R.id.sync_account));
        assertEquals(prefs.getDeviceId().toString(), text(home, R.id.sync_device_id));
        // The expected text goes through the same DateUtils formatter, so the check does not
        // depend on a date format.
        assertEquals(DateUtils.getDateTimeString(prefs.getLastPullDate()), text(home, R.id.sync_last_sync_date));
        assertEquals(string(R.string.sync_trial_subscription_valid_to), text(home, R.id.sync_subscription_valid_to_label));
        // The server's subscription end date is shown with the date-only formatter, unlike the
        // last-sync line above, which includes the time.
        assertEquals(DateUtils.getDateString(server.state().findUser("sam@example.com").subscriptionValidTo),
                text(home, R.id.sync_subscription_valid_to));

        CheckBox autoSync = (CheckBox) view(home, R.id.auto_sync);
        assertTrue(autoSync.isChecked());
        // The box starts checked, so one click unchecks it, and the assertion shows that the click
        // handler wrote the setting through SettingsManager.
        autoSync.performClick();
        assertFalse(SettingsManager.isAutoSyncEnabled());
    }

    @Test
    public void requestFullSyncQueuesAllDataAndPullsEverything() {
        HomeActivity home = setUpSync(startHome(), "rita@example.com");
        runSyncService();
        SyncEventService events = new SyncEventService();
        // Criteria with sent set to false count the events still waiting to go to the server;
        // after the first sync run there are none.
        SyncEventSearchCriteria unsent = new SyncEventSearchCriteria();
        unsent.setSent(false);
        assertEquals(0, events.search(unsent).size());

        openSyncSettings(home);
        click(home, R.id.action_request_full_sync);
        assertEquals(string(R.string.common_operation_perform_successfully), materialDialog().getContentView().getText().toString());
        // The request only sets a flag and queues events; nothing reaches the server until the
        // next sync.
        assertTrue(new AuthPreferences().getIsPullAllDataRequested());
        int queued = events.search(unsent).size();
        assertTrue(queued > 0);

        allowNextSync();
        syncNow(home);
        // One sync sends every queued event and clears the flag, so the full-sync request is used
        // up.
        assertEquals(0, events.search(unsent).size());
        assertFalse(new AuthPreferences().getIsPullAllDataRequested());
    }

    @Test
    public void switchToOfflineKeepsTheServerAccount() {
        HomeActivity home = setUpSync(startHome(), "olga@example.com");
        runSyncService();
        // The device id is read before switching off, because switching off clears it from the
        // preferences.
        java.util.UUID deviceId = new AuthPreferences().getDeviceId();
        openSyncSettings(home);
        click(home, R.id.action_switch_offline);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // NEGATIVE in the second dialog keeps the account: the server only marks the device
        // inactive, and the user is still found.
        tapMaterial(materialDialog(), DialogAction.NEGATIVE);

        assertFalse(SettingsManager.isSyncEnabled());
        assertNull(new AuthPreferences().getDeviceId());
        assertFalse(server.state().findDevice(deviceId).active);
        assertNotNull(server.state().findUser("olga@example.com"));
        openDrawer(home);
        assertEquals(android.view.View.VISIBLE, view(home, R.id.drawer_sync_off_header).getVisibility());
    }

    @Test
    public void switchToOfflineCanDeleteTheServerAccount() {
        HomeActivity home = setUpSync(startHome(), "dora@example.com");
        runSyncService();
        openSyncSettings(home);
        click(home, R.id.action_switch_offline);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // POSITIVE in the second dialog deletes the user on the server, unlike the NEGATIVE choice
        // in the test above.
        tapMaterial(materialDialog(), DialogAction.POSITIVE);

        assertNull(server.state().findUser("dora@example.com"));
        assertFalse(SettingsManager.isSyncEnabled());
    }

    @Test
    public void rerunSetupOpensTheSetupAgain() {
        HomeActivity home = setUpSync(startHome(), "ivan@example.com");
        runSyncService();
        openSyncSettings(home);
        click(home, R.id.action_rerun_setup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the queued work run before the started activity is
        // checked.
        idle();
        startedActivity(SetupActivity.class);
        assertFalse(SettingsManager.isSyncEnabled());
        assertNull(new AuthPreferences().getDeviceId());
    }

    @Test
    public void removeDataLeavesTheServerGroupAndRestarts() {
        HomeActivity home = setUpSync(startHome(), "kurt@example.com");
        runSyncService();
        // The group id is saved before removal so that the new one can be compared with it.
        String group = server.state().findUser("kurt@example.com").groupId;
        openSyncSettings(home);
        click(home, R.id.action_remove_data);
        tapMaterial(materialDialog(), DialogAction.POSITIVE);
        // Removal asks twice, and both material dialogs are confirmed.
        tapMaterial(materialDialog(), DialogAction.POSITIVE);
        assertEquals(string(R.string.data_removal_completed), materialDialog().getContentView().getText().toString());
        // The user is not deleted; it is moved to a different group id.
        assertFalse(group.equals(server.state().findUser("kurt@example.com").groupId));
        assertFalse(SettingsManager.isSyncEnabled());
        // Confirming the final dialog ends the process, so the tap runs inside runExpectingExit.
        runExpectingExit(() -> tapMaterial(materialDialog(), DialogAction.POSITIVE));
    }

    @Test
    public void dataPrivacySendsAnEmailWithTheGroupIdAndRenewOpensTheStore() {
        HomeActivity home = setUpSync(startHome(), "emil@example.com");
        runSyncService();
        openSyncSettings(home);
        click(home, R.id.action_data_privacy);
        tapMaterial(materialDialog(), DialogAction.POSITIVE);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The app starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(server.state().findUser("emil@example.com").groupId));

        click(home, R.id.action_renew_subscription);
        // The renew action starts BillingActivity for a result from the home activity.
        assertEquals(BillingActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void syncEventsAreListedFilteredShownAndExported() throws Exception {
        SettingsManager.switchDeveloperMode();
        File folder = temp.newFolder("Backups");
        // The plain folder is served as a document-tree Uri, so the exported file can later be
        // read straight from disk.
        Uri tree = FolderDocumentsProvider.serve(folder);
        HomeActivity home = setUpSync(startHome(), "finn@example.com");
        runSyncService();
        chooseBackupFolder(home, tree);
        // events keep their time to the second, so the expense's event comes a second after the setup's
        Thread.sleep(1000);
        addExpense(home, "1250", "Restaurant", "Lunch");

        drawerItem(home, R.id.navigation_events);
        ListView list = (ListView) view(home, R.id.sync_event_list);
        // More than one event is listed, since setup and the expense each add events.
        int all = list.getAdapter().getCount();
        assertTrue(all > 1);
        // Row 0 reads as not sent; the expense was added without a later sync.
        assertEquals(string(R.string.sync_events_not_sent), ((TextView) eventRow(list, 0).findViewById(R.id.sync_event_row_sent)).getText().toString());

        // filter: operations created
        menu(home, R.id.sync_events_filter_action);
        ((Spinner) view(home, R.id.sync_event_filter_entity_type)).setSelection(EntityType.FinanceOperation.getValue() + 1);
        ((Spinner) view(home, R.id.sync_event_filter_sync_event_type)).setSelection(SyncEventType.Create.getValue() + 1);
        // The view is laid out and the looper drained before OK, so the spinner selections made
        // above are in place when the filter is read.
        layout(topFragment(home).getView());
        idle();
        click(home, R.id.button_ok);
        list = (ListView) view(home, R.id.sync_event_list);
        int operations = list.getAdapter().getCount();
        // The filter must narrow the list but keep the expense's operation event.
        assertTrue(operations > 0 && operations < all);
        for (int i = 0; i < operations; i++) {
            // Each row's text must begin with the entity type, " | " and the event type, compared
            // over exactly that prefix's length.
            assertEquals(EntityType.FinanceOperation.toString() + " | " + SyncEventType.Create,
                    texts(eventRow(list, i)).substring(0, (EntityType.FinanceOperation + " | " + SyncEventType.Create).length()));
        }

        // details
        assertTrue(list.performItemClick(eventRow(list, 0), 0, list.getAdapter().getItemId(0)));
        idle();
        assertEquals(EntityType.FinanceOperation.toString(), text(home, R.id.sync_event_details_entity_type));
        // The details screen shows the event's serialized JSON, which holds the expense's title.
        assertTrue(text(home, R.id.sync_event_details_serialized_data).contains("\"title\":\"Lunch\""));
        home.onBackPressed();
        idle();

        // export of the listed events
        menu(home, R.id.sync_events_export_action);
        File[] files = folder.listFiles();
        // The export writes a single file into the chosen folder.
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        // There is one header line plus one line per listed event, so the export follows the
        // current filter rather than every event.
        assertEquals(operations + 1, lines.size());
        assertTrue(lines.get(0).startsWith("Identifier,Entity type"));
        assertTrue(lines.get(1), lines.get(1).contains("Lunch"));
        // the JSON, with its commas and quotes, stays one quoted column
        String json = lines.get(1).split(",", 6)[5];
        // CSV quoting wraps the column in quotes and doubles inner quotes, so {" becomes "{"" at
        // the start.
        assertTrue(json, json.startsWith("\"{\"\"") && json.endsWith("}\""));

        // the filter kept, from a day to come: nothing
        menu(home, R.id.sync_events_filter_action);
        Calendar later = Calendar.getInstance();
        // Two days ahead is later than any event, and the entity and type filter is still applied.
        later.add(Calendar.DATE, 2);
        pickDate(home, R.id.sync_event_filter_date_from, later);
        click(home, R.id.button_ok);
        assertEquals(0, ((ListView) view(home, R.id.sync_event_list)).getAdapter().getCount());
        // An empty result shows the no_data view in place of rows.
        assertEquals(View.VISIBLE, view(home, R.id.no_data).getVisibility());

        // a range that ends before it starts is refused
        menu(home, R.id.sync_events_filter_action);
        // The end date is today while the start is still two days ahead, so the range ends before
        // it begins.
        pickDate(home, R.id.sync_event_filter_date_to, Calendar.getInstance());
        click(home, R.id.button_ok);
        assertEquals(string(R.string.filter_date_from_after_date_to), alertMessage());
    }

    /** Picks a date in the date picker a filter field opens. */
    private static void pickDate(HomeActivity home, int field, Calendar date) {
        click(home, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // performClick returns true only when a click listener handled it, so this also proves the
        // dialog's positive button is wired.
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }

    private static View eventRow(ListView list, int position) {
        // A row is built from the adapter with no recycled view, so any position works, including
        // ones the ListView never laid out.
        return list.getAdapter().getView(position, null, list);
    }
}
