/*
 * Robolectric tests of the sync against an in-process server whose state each test edits directly,
 * through `server.state()`, to stand in for other devices, expired tokens, ended subscriptions or
 * a deactivated user. Most tests follow one order: `setUpSync` and `runSyncService` sign a user in
 * and run the first sync, then local changes are made. After that, `allowNextSync` comes before
 * each `syncNow` that must reach the server, and the outcome is read from the snackbar, a toast, a
 * dialog, local services or the server's stored entities. The helpers at the end build
 * notifications and read or rewrite the server's copy of an operation.
 */
package com.altenex.myfinances.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountDeleteRequest;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.CategoryDeleteRequest;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.TemplateService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSearchCriteria;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.businesslogic.notification.service.NotificationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.server.ServerState;
import com.altenex.myfinances.settings.AuthPreferences;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * The rules the sync rests on: remote configuration, server notifications, the pull per device and
 * last writer wins, the push on exit, tokens, the subscription, and the connection error.
 */
public class SyncRulesTest extends SyncAppTest {

    @Test
    public void theRemoteConfigurationOnStartPointsTheAppAtTheServer() {
        // fetched from the server its setting names (see awaitConfiguration); what the server's file says is kept
        assertEquals(server.url(), SettingsManager.getBaseApiUrl(null));
        assertEquals(server.url(), SettingsManager.getNotificationApiUrl(null));
        // Both values must equal what the server's state holds, so they came from the fetched
        // configuration.
        assertEquals(server.state().apiVersion, SettingsManager.getApiVersion());
        assertEquals(server.state().notificationSyncTimeLimit, SettingsManager.getNotificationSyncTimeLimit());
        // Once the configuration has been fetched, a last-check date is recorded.
        assertNotNull(SettingsManager.getConfigLastCheckDate());
    }

    @Test
    public void aServerNotificationShowsInTheDrawerWithTheUnreadBadge() {
        // Valid from a minute ago with no end date, so it is current and counts as unread.
        ServerState.Notification current = notification("tips", "Budget tips", new Date(System.currentTimeMillis() - 60000), null);
        // Valid only during the first second after the epoch, so it is long over and must not
        // appear or count: the badge reads "1" and the list has a single row.
        ServerState.Notification ended = notification("old", "Old news", new Date(0), new Date(1000));
        server.state().addNotification(current);
        server.state().addNotification(ended);
        HomeActivity home = startHome();
        // Polls until the badge text is "1", because notifications load in the background after
        // the home screen starts.
        waitFor("the notification badge", () -> "1".equals(notificationBadge(home)));
        java.util.List<String> rows = rows(openNotifications(home));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Budget tips"));
        // Tapping the row marks it read; the drawer is opened again to fetch a fresh row view.
        assertTrue(rowWith(openNotifications(home), "Budget tips").performClick());
        idle();
        // With no unread notification left, the badge shows an empty string rather than "0".
        assertEquals("", notificationBadge(home));
        assertEquals(0, new NotificationService().getUnreadCount());
    }

    @Test
    public void aPullBringsWhatOtherDevicesChangedAndTheLastWriterWins() {
        HomeActivity home = setUpSync(startHome(), "wim@example.com");
        // Runs the first sync, so the following expense is a change made after sync was set up.
        runSyncService();
        addExpense(home, "1500", "Restaurant", "Lunch");
        allowNextSync();
        syncNow(home);
        UUID device = new AuthPreferences().getDeviceId();
        // After its own push and pull, this device has committed up to the group's latest
        // revision.
        assertEquals(server.state().groupOf("wim@example.com").revision, server.state().findDevice(device).committedRevision);

        // another device of the group renames the lunch
        UUID tablet = UUID.randomUUID();
        // A second device in the same group, whose pushes this device must later pull.
        server.state().registerDevice("wim@example.com", tablet, "tablet");
        pushRename(tablet, "Lunch", "Brunch");
        allowNextSync();
        syncNow(home);
        // The pull brought exactly one change, the tablet's rename event.
        assertEquals(1, server.state().findDevice(device).lastPullSize);
        assertTrue(hasOperation("Brunch"));
        assertTrue(homeRows(home).toString(), homeRows(home).toString().contains("Brunch"));

        // both rename it again; this device's sync comes last, so its name stays everywhere
        tapRow((androidx.recyclerview.widget.RecyclerView) view(home, R.id.operation_list), "Brunch");
        ((TextView) view(home, R.id.finance_operation_save_title)).setText("Supper");
        // The local rename to "Supper" is saved before the tablet pushes "Tea", but it reaches the
        // server on the following sync, after the tablet's push.
        click(home, R.id.button_ok);
        pushRename(tablet, "Brunch", "Tea");
        allowNextSync();
        syncNow(home);
        assertTrue(hasOperation("Supper"));
        // The server's own snapshot also holds "Supper"; if no operation had that title, `stored`
        // would return null and the test would fail here.
        assertEquals("Supper", stored("Supper").get("title").getAsString());
    }

    @Test
    public void everyKindOfDataReachesAnotherDeviceAndAnAccountsDeletionFollows() throws Exception {
        // Captures a device that has not set up sync yet, so that the same account can later be
        // signed in on it as a second device.
        Device fresh = saveDevice();
        HomeActivity a = setUpSync(startHome(), "dana@example.com");
        runSyncService();
        long personal = new AccountService().getDefault().getId();
        AccountSaveParameters wallet = new AccountSaveParameters();
        wallet.setName("Wallet");
        // Amounts are whole numbers of hundredths, so 5000 is an opening amount of 50.00.
        wallet.setAmountOpen(new Amount(5000L));
        wallet.setDateOpen(DateUtils.currentDate());
        wallet.setActive(true);
        long walletId = new AccountService().save(wallet).getEntityId();
        long food = new CategoryService().getParentByName("Food").getId();
        CategorySaveParameters snacks = new CategorySaveParameters();
        snacks.setName("Snacks");
        snacks.setParentCategoryId(food);
        snacks.setIsExpense(true);
        snacks.setActive(true);
        long snacksId = new CategoryService().save(snacks).getEntityId();
        FinanceOperationSaveParameters chips = new FinanceOperationSaveParameters();
        chips.setAccountId(walletId);
        chips.setCategoryId(snacksId);
        chips.setType(FinanceOperationType.Expense);
        chips.setAmount(new Amount(350L));
        chips.setTitle("Chips");
        chips.setOperationDate(DateUtils.currentDate());
        assertTrue(new FinanceOperationService().save(chips).isSuccess());
        TransferSaveParameters topUp = new TransferSaveParameters();
        topUp.setSourceAccountId(personal);
        topUp.setTargetAccountId(walletId);
        topUp.setAmount(new Amount(1000L));
        topUp.setTitle("Top up");
        topUp.setOperationDate(DateUtils.currentDate());
        assertTrue(new TransferService().save(topUp).isSuccess());
        RepeatedSaveParameters rent = new RepeatedSaveParameters();
        rent.setAccountId(walletId);
        rent.setCategoryId(snacksId);
        rent.setType(FinanceOperationType.Expense);
        rent.setAmount(new Amount(90000L));
        rent.setTitle("Rent");
        // Ten days ahead: 10L forces long arithmetic, giving 864,000,000 ms, so the series' first
        // run has not happened by the time the data is checked.
        Date start = new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000);
        rent.setOperationDate(start);
        rent.setNextDateOfExecution(start);
        rent.setRepeatedFrequency(FinanceOperationRepeatedFrequency.EveryMonth);
        assertTrue(new RepeatedOperationService().save(rent).isSuccess());
        TemplateSaveParameters gym = new TemplateSaveParameters();
        gym.setTitle("Gym");
        gym.setAmount(new Amount(4000L));
        gym.setType(FinanceOperationType.Expense);
        gym.setAccountId(walletId);
        gym.setCategoryId(snacksId);
        assertTrue(new TemplateService().save(gym).isSuccess());
        // The balance this device computed after the expense and the top-up; the second device
        // must show the same value.
        long walletBalance = new AccountService().getById(walletId).getBalance().getValue();
        allowNextSync();
        syncNow(a);
        assertEquals(string(R.string.sync_successful), snackbar(a));

        // the same account on another device: all of it arrives
        Device deviceA = switchDevice(fresh);
        HomeActivity b = setUpSync(startHome(), "dana@example.com");
        runSyncService();
        Account walletB = new AccountService().getByName("Wallet");
        assertNotNull(walletB);
        assertEquals(Long.valueOf(5000L), walletB.getAmountOpen().getValue());
        // Compared with device A's balance rather than with a fixed number, so the check follows
        // however the balance is derived.
        assertEquals(Long.valueOf(walletBalance), walletB.getBalance().getValue());
        long foodB = new CategoryService().getParentByName("Food").getId();
        Category snacksB = new CategoryService().getChildByName("Snacks", foodB);
        assertNotNull(snacksB);
        FinanceOperation chipsB = operation("Chips");
        // The operation must point to device B's own ids for the wallet and the subcategory, which
        // need not match device A's ids.
        assertEquals(Long.valueOf(walletB.getId()), chipsB.getAccountId());
        assertEquals(Long.valueOf(snacksB.getId()), chipsB.getCategoryId());
        assertEquals(1, new TransferService().getTransferList(new TransferSearchCriteria()).size());
        // `get(0)` fails with an exception if no series arrived, so this also checks that at least
        // one did.
        FinanceOperationRepeated rentB = new RepeatedOperationService().getAll().get(0);
        assertEquals("Rent", rentB.getTitle());
        assertEquals(FinanceOperationRepeatedFrequency.EveryMonth, rentB.getFrequency());
        assertEquals("Gym", new TemplateService().getAll().get(0).getTitle());

        // the wallet is closed there and Food switched off; its operations, series, templates and
        // subcategories go on the first device too
        AccountDeleteRequest delete = new AccountDeleteRequest();
        delete.setAccountId(walletB.getId());
        assertTrue(new AccountService().delete(delete).isSuccess());
        CategoryDeleteRequest foodOff = new CategoryDeleteRequest();
        foodOff.setCategoriesIds(new ArrayList<>(Collections.singletonList(foodB)));
        // Deactivating the parent category is expected to take its Snacks subcategory with it on
        // the first device.
        new CategoryService().deactivate(foodOff);
        allowNextSync();
        syncNow(b);
        // Back on device A, `runSyncService` pulls device B's deletion and deactivation.
        switchDevice(deviceA);
        a = startHome();
        runSyncService();
        assertNull(new AccountService().getByName("Wallet"));
        assertNull(operation("Chips"));
        assertEquals(0, new RepeatedOperationService().getAll().size());
        assertEquals(0, new TemplateService().getAll().size());
        // Checked under device A's own Food id, since `foodB` belongs to the other device.
        assertNull(new CategoryService().getChildByName("Snacks", food));
    }

    /**
     * Looks the title up among the locally stored operations and reloads the first match through
     * the service to get the full entity; returns null when no operation has that title.
     */
    private static FinanceOperation operation(String title) {
        for (FinanceOperation op : storedOperations()) {
            if (title.equals(op.getTitle())) {
                return new FinanceOperationService().getById(op.getId());
            }
        }
        return null;
    }

    @Test
    public void leavingTheAppPushesTheChangesWithoutPulling() {
        HomeActivity home = setUpSync(startHome(), "xavi@example.com");
        runSyncService();
        UUID device = new AuthPreferences().getDeviceId();
        // The revision committed before the change is kept, to show later that leaving the app did
        // not advance it.
        long committed = server.state().findDevice(device).committedRevision;
        addExpense(home, "700", "Restaurant", "Pizza");
        allowNextSync();
        // Back on the home screen leaves the app, which starts the exit push; `runSyncService`
        // then runs it.
        home.onBackPressed();
        runSyncService();
        assertNotNull(stored("Pizza"));
        // The expense reached the server, but the committed revision did not move, so no pull
        // happened.
        assertEquals(committed, server.state().findDevice(device).committedRevision);
    }

    @Test
    public void tokensAreRefreshedAndAnUnknownTokenAsksGoogleAgain() {
        HomeActivity home = setUpSync(startHome(), "yves@example.com");
        runSyncService();
        AuthenticationSharedPreferences tokens = new AuthenticationSharedPreferences(app);
        // The refresh token in use before the refresh, kept to check that it changes and is then
        // refused.
        String refresh = tokens.getRefreshToken();

        // the access token has ended on this device: the refresh token gets new ones
        tokens.setAccessTokenExpirationDate(new Date(System.currentTimeMillis() - 1000));
        allowNextSync();
        syncNow(home);
        assertEquals(string(R.string.sync_successful), snackbar(home));
        // The refresh handed out a new refresh token as well.
        assertNotEquals(refresh, tokens.getRefreshToken());
        try {
            // The server state answers a reused refresh token with an HTTP 400 error.
            server.state().refresh(refresh);
            fail("a used refresh token was taken again");
        } catch (ServerState.HttpError expected) {
            assertEquals(400, expected.status);
        }

        // the server no longer knows the token: the sync fails, the tokens are dropped, and the
        // next sync signs in with Google again
        server.state().expireTokens("yves@example.com");
        allowNextSync();
        syncNow(home);
        // The first sync after the server drops the tokens fails with the connection error and
        // clears the stored access token.
        assertEquals(string(R.string.error_connecting_api), snackbar(home));
        assertNull(tokens.getAccessToken());
        allowNextSync();
        // With no access token left, this sync signs in with Google again and succeeds.
        syncNow(home);
        assertEquals(string(R.string.sync_successful), snackbar(home));
        assertNotNull(tokens.getAccessToken());
    }

    @Test
    public void anEndedSubscriptionOffersToBuyOrGoOffline() {
        HomeActivity home = setUpSync(startHome(), "zoe@example.com");
        runSyncService();
        // The subscription ended a second ago.
        server.state().setSubscription("zoe@example.com", new Date(System.currentTimeMillis() - 1000), true);
        allowNextSync();
        syncNow(home);
        MaterialDialog buy = materialDialog();
        assertEquals(string(R.string.sync_billing_purchase_subscription_to_continue), buy.getContentView().getText().toString());
        // The negative button declines the purchase, which turns sync off.
        tapMaterial(buy, DialogAction.NEGATIVE);
        assertFalse(SettingsManager.isSyncEnabled());
    }

    @Test
    public void withTheServerStoppedSyncShowsTheConnectionError() throws Exception {
        HomeActivity home = setUpSync(startHome(), "adam@example.com");
        runSyncService();
        // Kept so that the `finally` block restarts the server on the same port, where the app's
        // configured server URL still points.
        int port = server.port();
        server.stop();
        try {
            allowNextSync();
            syncNow(home);
            assertEquals(string(R.string.error_connecting_api), snackbar(home));
            // The snackbar's action button opens a dialog with the failure's details.
            View details = home.getHomeContentFrame().getRootView().findViewById(com.google.android.material.R.id.snackbar_action);
            assertTrue(details.performClick());
            String text = materialDialog().getContentView().getText().toString();
            // The details start with the exception's simple class name, here the refused
            // connection.
            assertTrue(text, text.startsWith("ConnectException"));
        } finally {
            server.start(port);
        }
    }

    @Test
    public void aSyncIsRefusedTooSoonAfterTheLastOneAndWithoutNetwork() {
        HomeActivity home = setUpSync(startHome(), "bea@example.com");
        runSyncService();
        // No `allowNextSync` after the first sync, so this sync is refused as too soon and only a
        // toast appears.
        syncNow(home);
        assertEquals(string(R.string.wait_before_next_sync), ShadowToast.getTextOfLatestToast());

        allowNextSync();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection, so even an allowed sync ends with
        // the connection error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        syncNow(home);
        assertEquals(string(R.string.error_connecting_api), snackbar(home));
    }

    @Test
    public void anAccountDeletedFromAnotherDeviceAsksForSetup() {
        HomeActivity home = setUpSync(startHome(), "cleo@example.com");
        runSyncService();
        // Deactivates the user on the server, as a deletion of the account from another device
        // would.
        server.state().deactivate("cleo@example.com");
        // the server no longer knows the token; signed in with Google again, the user is unknown
        allowNextSync();
        syncNow(home);
        // Like an unknown token, the first sync fails with the connection error and drops the
        // tokens.
        assertEquals(string(R.string.error_connecting_api), snackbar(home));
        allowNextSync();
        syncNow(home);
        // The second sync signs in again, but the server no longer knows the user, so setup is
        // requested.
        assertEquals(string(R.string.sync_setup_required), snackbar(home));
        View action = home.getHomeContentFrame().getRootView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertTrue(action.performClick());
        idle();
        startedActivity(com.altenex.myfinances.sync.setup.SetupActivity.class);
        // Being sent to setup also turns sync off.
        assertFalse(SettingsManager.isSyncEnabled());
    }

    /**
     * Builds a notification that becomes valid, and counts as created, at `validFrom`; a null
     * `validTo` leaves it open-ended. The content is the title followed by "...", and the language
     * is English.
     */
    private static ServerState.Notification notification(String code, String title, Date validFrom, Date validTo) {
        ServerState.Notification n = new ServerState.Notification();
        n.code = code;
        n.title = title;
        n.content = title + "...";
        n.createAt = validFrom;
        n.validFrom = validFrom;
        n.validTo = validTo;
        n.languageCode = "en";
        return n;
    }

    /** The snapshot the server holds of the operation with the title. */
    private static JsonObject stored(String title) {
        // Scans every entity of the current user's group and returns the `data` object of the
        // first operation whose title matches, not a copy of it; returns null when none matches.
        for (ServerState.Entity e : server.state().groupOf(new AuthPreferences().getUser()).entities.values()) {
            if (e.entityType == ServerState.OPERATION && e.data.has("title") && title.equals(e.data.get("title").getAsString())) {
                return e.data;
            }
        }
        return null;
    }

    /** Another device of the group pushes a renamed copy of the operation. */
    private static void pushRename(UUID device, String title, String newTitle) {
        // A deep copy, so renaming it does not alter the snapshot the server already holds.
        JsonObject data = stored(title).deepCopy();
        data.addProperty("title", newTitle);
        ServerState.Event event = new ServerState.Event();
        event.type = ServerState.UPDATE;
        event.entityType = ServerState.OPERATION;
        // The event carries the snapshot's identifier, so the update targets the same operation on
        // every device.
        event.entityIdentifier = data.get("identifier").getAsString();
        event.createDate = new Date();
        event.data = data;
        // Pushed as the given device for this device's signed-in user, so it appears to come from
        // another member of the same group.
        server.state().push(new AuthPreferences().getUser(), device, Collections.singletonList(event));
    }
}
