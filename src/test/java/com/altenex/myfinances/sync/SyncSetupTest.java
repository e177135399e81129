/*
 * Robolectric tests covering how sync is started: registering a new user, logging in on a second
 * device, joining a group through an invitation, leaving setup to stay offline, being refused for
 * an old app version or an ended trial, and the web-version dialog. Each test reaches
 * SetupActivity from the drawer's sync-off header or from a dialog, then checks AuthPreferences,
 * SettingsManager and the test server's state. The second-device test saves a blank device first
 * and switches to it later. That way, one run covers both the account's first device and a device
 * with its own local data.
 */
package com.altenex.myfinances.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.BuildConfig;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.billing.BillingActivity;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.server.ServerState;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.setup.SetupActivity;
import com.altenex.myfinances.synchronization.FolderDocumentsProvider;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowAlertDialog;

/** Setting sync up (register, log in on another device, join a group, use offline) and the web-version dialog. */
public class SyncSetupTest extends SyncAppTest {

    @Test
    public void setupRegistersTheUserAndThisDevice() {
        HomeActivity home = setUpSync(startHome(), "anna@example.com");
        // A registered user gets a free trial, its group id is stored locally, and the device is
        // recorded under its e-mail.
        ServerState.User user = server.state().findUser("anna@example.com");
        assertNotNull(user);
        assertTrue(user.isFreeTrial);
        AuthPreferences prefs = new AuthPreferences();
        assertEquals(user.groupId, prefs.getGroupUid());
        assertEquals("anna@example.com", server.state().findDevice(prefs.getDeviceId()).email);

        // the home screen starts a sync (auto-sync on start), which pushes the local data
        runSyncService();
        // The sync that pushes local data reports success in a snackbar, and the server then holds
        // data for the user.
        assertEquals(string(R.string.sync_successful), snackbar(home));
        assertTrue(server.state().existsData("anna@example.com"));
        openDrawer(home);
        assertEquals(View.VISIBLE, view(home, R.id.drawer_sync_on_header).getVisibility());
        assertEquals("anna@example.com", text(home, R.id.sync_user_name));
        assertEquals(com.altenex.myfinances.common.utils.DateUtils.getDateTimeString(prefs.getLastPullDate()), text(home, R.id.last_sync_date));
    }

    @Test
    public void loggingInOnAnotherDeviceBringsTheAccountsData() throws Exception {
        // saveDevice runs before any setup, and switchDevice later returns to that state, giving a
        // second device that is not signed in.
        Device fresh = saveDevice();
        HomeActivity a = setUpSync(startHome(), "lena@example.com");
        runSyncService();
        addExpense(a, "450", "Restaurant", "Coffee");
        allowNextSync();
        // The coffee expense is pushed to the server before the second device signs in.
        syncNow(a);

        // the second device has data of its own, which the account's data replaces
        switchDevice(fresh);
        HomeActivity b = startHome();
        Uri tree = FolderDocumentsProvider.serve(temp.newFolder("Backups"));
        // A backup folder is chosen before setup, so setup's automatic backup has somewhere to go.
        chooseBackupFolder(b, tree);
        addExpense(b, "99", "Restaurant", "Local only");
        openDrawer(b);
        click(b, R.id.drawer_sync_off_header);
        // opened from the home screen, setup offers to register; its link switches to logging in
        SetupActivity setup = startedActivity(SetupActivity.class);
        assertEquals(string(R.string.sync_setup_login_link), text(setup, R.id.changeMode));
        assertEquals(string(R.string.sync_setup_register_text), text(setup, R.id.sync_setup_login_text));
        // The link swaps both texts, and after the click the screen is in login mode.
        click(setup, R.id.changeMode);
        assertEquals(string(R.string.sync_setup_register_link), text(setup, R.id.changeMode));
        assertEquals(string(R.string.sync_setup_login_text), text(setup, R.id.sync_setup_login_text));
        signIn(setup, "lena@example.com");
        b = startedActivity(HomeActivity.class);
        runSyncService();
        assertTrue(hasOperation("Coffee"));
        // The account's data replaces the device's own data: the coffee expense is present and the
        // local-only expense is gone.
        assertFalse(hasOperation("Local only"));
        assertEquals(server.state().findUser("lena@example.com").groupId, new AuthPreferences().getGroupUid());

        // setup's automatic backup, made before the local data was replaced, still holds it
        DocumentFile[] backups = DocumentFile.fromTreeUri(app, tree).listFiles();
        // Setup left exactly one backup in the folder.
        assertEquals(1, backups.length);
        // Restoring that backup brings back the local-only expense, showing it was taken before
        // the replacement.
        KoinJavaComponent.<DbBackupProcessor>get(DbBackupProcessor.class).restoreDatabase(backups[0].getUri());
        assertTrue(hasOperation("Local only"));
    }

    @Test
    public void aPendingInvitationLetsTheNewUserJoinThatGroup() {
        server.state().createUser("owner@example.com", null, null);
        // The owner invites a user who does not exist yet, so gina's sign-in finds a pending
        // invitation.
        server.state().invite("owner@example.com", "gina@example.com", "en");
        HomeActivity home = startHome();
        openDrawer(home);
        click(home, R.id.drawer_sync_off_header);
        SetupActivity setup = startedActivity(SetupActivity.class);
        signIn(setup, "gina@example.com");
        MaterialDialog groups = materialDialog();
        assertEquals(string(R.string.sync_setup_select_group), groups.getTitleView().getText().toString());
        // Choosing the owner's row joins the owner's group, which then has two members.
        tapRow(groups.getRecyclerView(), "owner@example.com");
        startedActivity(HomeActivity.class);
        assertEquals(server.state().findUser("owner@example.com").groupId, new AuthPreferences().getGroupUid());
        assertEquals(2, server.state().members("gina@example.com").size());
    }

    @Test
    public void setupCanBeLeftToUseTheAppOffline() {
        HomeActivity home = startHome();
        openDrawer(home);
        click(home, R.id.drawer_sync_off_header);
        SetupActivity setup = startedActivity(SetupActivity.class);
        click(setup, R.id.syncSetupPrivacyPolicy);
        // The privacy policy link opens an alert titled with the regulations label.
        assertEquals(string(R.string.setup_accept_regulations_label), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(setup, R.id.singupLater);
        // Choosing to sign up later finishes setup and returns to the home screen with sync still
        // off.
        assertTrue(setup.isFinishing());
        home = startedActivity(HomeActivity.class);
        assertFalse(SettingsManager.isSyncEnabled());
        openDrawer(home);
        assertEquals(View.VISIBLE, view(home, R.id.drawer_sync_off_header).getVisibility());
    }

    @Test
    public void anUnsupportedAppVersionAsksForAnUpdate() {
        // The required version is set high enough to refuse this app, and it is reset to 1 in
        // finally even when an assertion fails.
        server.state().minimumVersionCode = 1000;
        try {
            HomeActivity home = startHome();
            openDrawer(home);
            click(home, R.id.drawer_sync_off_header);
            SetupActivity setup = startedActivity(SetupActivity.class);
            clickGoogleButton(setup);
            assertEquals(string(R.string.app_need_update_dialog), alertMessage());
            assertFalse(SettingsManager.isSyncEnabled());
        } finally {
            server.state().minimumVersionCode = 1;
        }
    }

    @Test
    public void webVersionDialogOpensTheWebAppOrTheSetup() {
        HomeActivity home = startHome();
        drawerItem(home, R.id.navigation_web);
        MaterialDialog dialog = materialDialog();
        assertEquals(string(R.string.web_version_content_sync_required), dialog.getContentView().getText().toString());
        tapMaterial(dialog, DialogAction.POSITIVE);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // POSITIVE opens a browser view intent at the build's web start URL.
        assertEquals(BuildConfig.WEB_START_URL, browser.getDataString());

        drawerItem(home, R.id.navigation_web);
        // NEUTRAL in a second opening of the same dialog starts setup instead.
        tapMaterial(materialDialog(), DialogAction.NEUTRAL);
        startedActivity(SetupActivity.class);
    }

    @Test
    public void anEndedTrialSendsTheSetupToTheStore() {
        server.state().createUser("hugo@example.com", null, null);
        // The subscription ended a second ago while still marked as a trial.
        server.state().setSubscription("hugo@example.com", new java.util.Date(System.currentTimeMillis() - 1000), true);
        HomeActivity home = startHome();
        openDrawer(home);
        click(home, R.id.drawer_sync_off_header);
        SetupActivity setup = startedActivity(SetupActivity.class);
        signIn(setup, "hugo@example.com");
        // Instead of enabling sync, signing in starts BillingActivity for a result from setup.
        assertEquals(BillingActivity.class.getName(), shadowOf(setup).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(SettingsManager.isSyncEnabled());
    }
}
