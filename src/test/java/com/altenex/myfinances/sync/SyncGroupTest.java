/*
 * Tests group sync end to end against the local API server that SyncAppTest starts, driving the
 * app through its helpers (drawer, dialogs, notification list) and checking both the app's
 * preferences and stored operations and the server's state. The first test acts as two installs in
 * one process: switchDevice swaps the database and preference files, so each switch is followed by
 * startHome and runSyncService before that device sees server changes. The other tests put
 * invitations straight into server.state() and then sync so the app picks them up.
 */
package com.altenex.myfinances.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.server.ServerState;
import com.altenex.myfinances.home.HomeFragment;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.setup.SetupActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Two app installs against one server: a group, invitations, operations travelling both ways. */
public class SyncGroupTest extends SyncAppTest {

    @Test
    public void invitedUserJoinsAndOperationsAndDeletionsTravelBetweenDevices() throws Exception {
        // Storage before any sync is set up, restored later so device B starts as a new install.
        Device fresh = saveDevice();

        // device A: Anna sets sync up, enters an operation and syncs
        HomeActivity a = setUpSync(startHome(), "anna@example.com");
        // The reopened home screen started the sync service; running it lets the first pull finish
        // before the expense is entered.
        runSyncService();
        addExpense(a, "1200", "Restaurant", "Lunch");
        // Dates the last pull back past the 5-second guard, so syncNow right after the first sync
        // is not held back.
        allowNextSync();
        syncNow(a);
        assertEquals(string(R.string.sync_successful), snackbar(a));

        // device B: Bob sets sync up in a group of his own
        Device deviceA = switchDevice(fresh);
        HomeActivity b = setUpSync(startHome(), "bob@example.com");
        runSyncService();
        // Bob is still in his own group, so Anna's operation has not reached this device.
        assertFalse(hasOperation("Lunch"));

        // A: Anna invites Bob
        Device deviceB = switchDevice(deviceA);
        a = startHome();
        runSyncService();
        invite(a, "bob@example.com");
        assertEquals(string(R.string.sync_invitation_sent), snackbar(a));

        // B: the sync brings the invitation into the notification drawer; Bob accepts it
        deviceA = switchDevice(deviceB);
        b = startHome();
        runSyncService();
        // The sync brought the invitation as one unread notification.
        assertEquals("1", notificationBadge(b));
        RecyclerView notifications = openNotifications(b);
        android.view.View row = rowWith(notifications, "anna@example.com");
        assertTrue(row.findViewById(R.id.accept_invitation).performClick());
        // The confirmation dialog opened by the accept button must be answered before anything is
        // sent.
        tapMaterial(materialDialog(), DialogAction.POSITIVE);
        assertEquals(string(R.string.sync_invitation_accepted), alertMessage());
        // Accepting moves this device into Anna's group, so the locally stored group uid equals
        // hers on the server.
        assertEquals(server.state().findUser("anna@example.com").groupId, new AuthPreferences().getGroupUid());
        allowNextSync();
        // Now in Anna's group, this sync pulls her "Lunch" onto B.
        syncNow(b);
        assertTrue(hasOperation("Lunch"));
        assertTrue(homeRows(b).toString(), homeRows(b).toString().contains("Lunch"));
        addExpense(b, "800", "Restaurant", "Dinner");
        allowNextSync();
        syncNow(b);

        // A: Bob's operation arrives; Anna deletes the lunch
        deviceB = switchDevice(deviceA);
        a = startHome();
        runSyncService();
        assertTrue(hasOperation("Dinner"));
        assertTrue(homeRows(a).toString(), homeRows(a).toString().contains("Dinner"));
        // The deletion made on A is pushed by this sync and pulled by B after the next switch.
        deleteOperation(a, "Lunch");
        allowNextSync();
        syncNow(a);

        // B: the deletion arrives
        switchDevice(deviceB);
        b = startHome();
        runSyncService();
        assertFalse(hasOperation("Lunch"));
        assertTrue(hasOperation("Dinner"));
        assertFalse(homeRows(b).toString(), homeRows(b).toString().contains("Lunch"));
    }

    @Test
    public void invitationsWithAWrongAddressOrTwiceOrToAMemberAreRefused() {
        // Each invite first lets the previous snackbar time out, so every snackbar read belongs to
        // the invite just made.
        HomeActivity home = setUpSync(startHome(), "nora@example.com");
        runSyncService();
        invite(home, "not an address");
        assertEquals(string(R.string.sync_invitation_incorrect_email), snackbar(home));
        invite(home, "nora@example.com");
        assertEquals(string(R.string.sync_invitation_user_already_in_group), snackbar(home));
        invite(home, "paul@example.com");
        assertEquals(string(R.string.sync_invitation_sent), snackbar(home));
        invite(home, "paul@example.com");
        assertEquals(string(R.string.sync_invitation_already_created), snackbar(home));
        // The refused second invitation left exactly one pending invitation for this address on
        // the server.
        assertEquals(1, server.state().pendingInvitations("paul@example.com").size());
    }

    @Test
    public void aRejectedInvitationLeavesTheGroupAsItWas() {
        HomeActivity home = setUpSync(startHome(), "rob@example.com");
        runSyncService();
        String ownGroup = new AuthPreferences().getGroupUid();
        // Tina exists only on the server, and her invitation is created there directly; the sync
        // after it brings it to the app.
        server.state().createUser("tina@example.com", null, null);
        ServerState.Invitation invitation = server.state().invite("tina@example.com", "rob@example.com", "en");
        allowNextSync();
        syncNow(home);
        assertEquals("1", notificationBadge(home));

        RecyclerView notifications = openNotifications(home);
        android.view.View row = rowWith(notifications, "tina@example.com");
        assertTrue(row.findViewById(R.id.reject_invitation).performClick());
        idle();
        assertEquals(string(R.string.sync_invitation_rejected), alertMessage());
        // The invitation object returned by the server state shows the rejection the app sent.
        assertEquals("Rejected", invitation.status);
        assertEquals(ownGroup, new AuthPreferences().getGroupUid());
        assertEquals(ownGroup, server.state().findUser("rob@example.com").groupId);
        // The rejected invitation is gone, so the badge is hidden and the notification list is
        // empty.
        assertEquals("", notificationBadge(home));
        assertEquals(0, rows(openNotifications(home)).size());
    }

    @Test
    public void anInvitationWhoseOwnerLeftTheGroupCannotBeAccepted() {
        HomeActivity home = setUpSync(startHome(), "uma@example.com");
        runSyncService();
        server.state().createUser("vic@example.com", null, null);
        server.state().invite("vic@example.com", "uma@example.com", "en");
        allowNextSync();
        syncNow(home);
        // Vic leaves after the sync, so the app still lists an invitation the server no longer
        // honours.
        server.state().leaveGroup("vic@example.com");

        android.view.View row = rowWith(openNotifications(home), "vic@example.com");
        assertTrue(row.findViewById(R.id.accept_invitation).performClick());
        tapMaterial(materialDialog(), DialogAction.POSITIVE);
        assertEquals(string(R.string.error_invitation_dont_exist), alertMessage());
        assertEquals(0, rows(openNotifications(home)).size());
        // Uma did not join Vic's group.
        assertFalse(server.state().findUser("vic@example.com").groupId.equals(new AuthPreferences().getGroupUid()));
    }

    @Test
    public void groupMembersAreListedAndAMemberCanLeave() {
        // The invitation waits before Yann signs in; after sign-in the setup shows a list dialog,
        // and tapping the row with Xena's address joins her group, which the member list below
        // confirms.
        server.state().createUser("xena@example.com", null, null);
        server.state().invite("xena@example.com", "yann@example.com", "en");
        HomeActivity home = startHome();
        openDrawer(home);
        click(home, R.id.drawer_sync_off_header);
        SetupActivity setup = startedActivity(SetupActivity.class);
        signIn(setup, "yann@example.com");
        tapRow(materialDialog().getRecyclerView(), "xena@example.com");
        home = startedActivity(HomeActivity.class);
        runSyncService();

        // Read before the sync settings' tabs are switched, to check that selecting one does not
        // overwrite it.
        int categoryTab = SettingsManager.getLastCategoryTab();
        Fragment tabs = openSyncSettings(home);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs);
        tabLayout.getTabAt(1).select();
        idle();
        // the category screen's remembered tab is its own
        assertEquals(categoryTab, SettingsManager.getLastCategoryTab());
        // Laid out again after the tab change, so the members tab's rows are measured before their
        // texts are read.
        layout(tabs.getView());
        LinearLayout members = (LinearLayout) view(home, R.id.syncSettingsGroupMembersHolder);
        assertEquals("xena@example.com | yann@example.com", texts(members));
        View leave = view(home, R.id.action_sync_leave_group);
        assertEquals(View.VISIBLE, leave.getVisibility());
        assertTrue(leave.performClick());
        idle();
        // Confirms leaving the group.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Leaving gives Yann a new group on the server, separate from Xena's; the app stores it,
        // asks for a full pull and goes back to the home screen.
        String newGroup = server.state().findUser("yann@example.com").groupId;
        assertFalse(newGroup.equals(server.state().findUser("xena@example.com").groupId));
        assertEquals(newGroup, new AuthPreferences().getGroupUid());
        assertTrue(new AuthPreferences().getIsPullAllDataRequested());
        assertTrue(topFragment(home) instanceof HomeFragment);
    }
}
