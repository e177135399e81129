package com.altenex.myfinances.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.remoteconfiguration.ConfigurationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.services.SyncBackgroundService;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.server.LocalApiServer;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.setup.SetupActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the sync tests: the local API server (stubs/server) runs for the test class, the app's
 * remote configuration is pointed at it (the config client keeps its URL in a private static field,
 * set here the way the code keeps it), and the app's own configuration fetch on start then points
 * the sync, authentication and notification clients at it. Google's side is answered by
 * GoogleServices.
 */
@Config(shadows = {GoogleServices.PlayServicesPresent.class, GoogleServices.ApiClient.class, GoogleServices.SignInApi.class})
public abstract class SyncAppTest extends AppTest {

    protected static LocalApiServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalApiServer().start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * The app's main-thread Rx work is posted to the main looper, as on a device, instead of run at
     * once (AppTest's setting; the other Rx schedulers stay immediate). Results that arrive on an
     * HTTP client's thread (notifications) reach the screens on the main thread then, and the
     * notification drawer's invitation calls, whose observer uses its own subscription, see it set.
     */
    @Before
    public void postMainThreadWork() {
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    /**
     * The app's start fetched its remote configuration before a test could set anything; with the
     * key_config_api_url setting pointing here, the fetch runs again as on the next start, and its
     * answer (written on OkHttp's thread, the check date last) points the other clients here.
     */
    @Before
    public void awaitConfiguration() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_config_api_url", server.url()).commit();
        new ConfigurationService().updateConfiguration();
        waitFor("remote configuration", () -> SettingsManager.getConfigLastCheckDate() != null);
        assertEquals(server.url(), SettingsManager.getBaseApiUrl(null));
    }

    /** Runs the main thread's queue until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- screens ----

    protected static View view(Activity activity, int id) {
        idle();
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void click(Activity activity, int id) {
        assertTrue(view(activity, id).performClick());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Opens the navigation drawer. */
    protected static void openDrawer(HomeActivity home) {
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(Gravity.START, false);
        idle();
    }

    /** Closes the drawer; a screen picked in it starts then. */
    protected static void closeDrawer(HomeActivity home) {
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.closeDrawer(Gravity.START, false);
        idle();
    }

    /** Picks an item of the drawer's menu and lets the drawer close. */
    protected static void drawerItem(HomeActivity home, int itemId) {
        openDrawer(home);
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        idle();
        closeDrawer(home);
    }

    /** Opens the sync settings from the drawer's sync section. */
    protected static Fragment openSyncSettings(HomeActivity home) {
        openDrawer(home);
        click(home, R.id.sync_settings_action);
        closeDrawer(home);
        Fragment settings = topFragment(home);
        layout(settings.getView());
        idle();
        return settings;
    }

    /** The activity the app started last, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The message of the last alert dialog shown. */
    protected static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert dialog", d);
        return shadowOf(d).getMessage().toString();
    }

    /** The text of the snackbar shown in the home screen's content frame. */
    protected static String snackbar(HomeActivity home) {
        idle();
        View text = home.getHomeContentFrame().getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull("no snackbar", text);
        return ((TextView) text).getText().toString();
    }

    // ---- sync ----

    /**
     * Sets sync up from the home screen as a user does: the drawer's sync-off section opens the
     * setup, "sign in with Google" picks the account in Google's sign-in, the app registers the
     * user and this device on the server and opens the home screen again.
     */
    protected HomeActivity setUpSync(HomeActivity home, String email) {
        openDrawer(home);
        click(home, R.id.drawer_sync_off_header);
        SetupActivity setup = startedActivity(SetupActivity.class);
        signIn(setup, email);
        HomeActivity next = startedActivity(HomeActivity.class);
        assertTrue(SettingsManager.isSyncEnabled());
        return next;
    }

    /** Taps the setup's "sign in with Google" button. */
    protected static void clickGoogleButton(SetupActivity setup) {
        // the Google button passes its inner button's clicks to the app's listener
        assertTrue(((ViewGroup) view(setup, R.id.setupSignInGoogle)).getChildAt(0).performClick());
        idle();
    }

    /** Signs in on the setup screen: the Google button, then the account picked in Google's sign-in. */
    protected static void signIn(SetupActivity setup, String email) {
        clickGoogleButton(setup);
        GoogleServices.answerSignIn(setup, email);
        idle();
    }

    /**
     * Lets a snackbar on screen time out. A snackbar shown while another one shows waits for it,
     * held only weakly (Material's SnackbarManager), and a test's garbage collection may lose it.
     */
    protected static void letSnackbarGo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Taps "sync now" in the drawer and runs the sync service the app starts. */
    protected void syncNow(HomeActivity home) {
        letSnackbarGo();
        openDrawer(home);
        click(home, R.id.sync_now_action);
        runSyncService();
    }

    /** Runs the sync service the app started, as the system would. */
    protected void runSyncService() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("the sync service was not started", intent);
        } while (!SyncBackgroundService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(SyncBackgroundService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /** Lets the 5-second guard between two syncs pass (the last pull is dated back). */
    protected static void allowNextSync() {
        AuthPreferences prefs = new AuthPreferences();
        if (prefs.getLastPullDate() != null) {
            prefs.setLastPullDate(new java.util.Date(prefs.getLastPullDate().getTime() - 6000));
        }
    }

    /** Invites a user by email from the drawer's invite action. */
    protected static void invite(HomeActivity home, String email) {
        letSnackbarGo();
        openDrawer(home);
        click(home, R.id.invite_action);
        MaterialDialog input = materialDialog();
        input.getInputEditText().setText(email);
        tapMaterial(input, DialogAction.POSITIVE);
    }

    /** The unread badge on the toolbar's notification action ("" when hidden). */
    protected static String notificationBadge(HomeActivity home) {
        idle();
        TextView badge = home.findViewById(R.id.notification_new_counter);
        assertNotNull("no notification action", badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Opens the notification drawer from the toolbar and returns its list. */
    protected static RecyclerView openNotifications(HomeActivity home) {
        TextView badge = home.findViewById(R.id.notification_new_counter);
        View action = (View) badge.getParent();
        while (!action.hasOnClickListeners()) {
            action = (View) action.getParent();
        }
        assertTrue(action.performClick());
        idle();
        return (RecyclerView) view(home, R.id.list_notification);
    }

    // ---- operations ----

    /** Enters an expense from the home screen's add button: amount keys, category, title. */
    protected void addExpense(HomeActivity home, String keys, String category, String title) {
        click(home, R.id.common_add_button);
        Dialog keypad = dialog(home, "AmountPickerDialog");
        for (char c : keys.toCharArray()) {
            int id = home.getResources().getIdentifier("common_number_picker_" + c, "id", home.getPackageName());
            assertTrue(keypad.findViewById(id).performClick());
        }
        assertTrue(keypad.findViewById(R.id.common_number_picker_ok).performClick());
        idle();
        click(home, R.id.finance_operation_category_edit);
        Fragment tabs = topFragment(home);
        boolean picked = false;
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (!picked && page.isMenuVisible() && page.getView() != null) {
                tapRow((RecyclerView) page.getView().findViewById(R.id.list_recycler), category);
                picked = true;
            }
        }
        assertTrue("no category page shown", picked);
        ((TextView) view(home, R.id.finance_operation_save_title)).setText(title);
        click(home, R.id.button_ok);
    }

    /** Opens the operation from the home list and deletes it with the edit screen's menu. */
    protected void deleteOperation(HomeActivity home, String title) {
        tapRow((RecyclerView) view(home, R.id.operation_list), title);
        menu(home, R.id.delete_action);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }

    /** The titles shown in the home screen's operation list. */
    protected static List<String> homeRows(HomeActivity home) {
        return rows((RecyclerView) view(home, R.id.operation_list));
    }

    /** The operations stored on this device (any date), newest first. */
    protected static List<FinanceOperation> storedOperations() {
        OperationSearchCriteria c = new OperationSearchCriteria();
        c.setShowFuture(true);
        c.setShowFromSpecialCategory(true);
        return new FinanceOperationService().getOperationsList(c);
    }

    protected static boolean hasOperation(String title) {
        for (FinanceOperation op : storedOperations()) {
            if (title.equals(op.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** Taps an item of the action bar's menu. */
    protected static void menu(HomeActivity home, int itemId) {
        idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull("no menu item", toolbar.getMenu().findItem(itemId));
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    /** The dialog of the dialog fragment shown under the tag. */
    protected static Dialog dialog(HomeActivity home, String tag) {
        idle();
        DialogFragment f = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getDialog();
    }

    /** The last Material dialog shown (the app's input, choice and message dialogs). */
    protected static MaterialDialog materialDialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no material dialog: " + d, d instanceof MaterialDialog);
        return (MaterialDialog) d;
    }

    protected static void tapMaterial(MaterialDialog d, DialogAction action) {
        assertTrue(d.getActionButton(action).performClick());
        idle();
    }

    /** The texts of each row of a list (laid out first), joined by " | " per row. */
    protected static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(list.getChildAt(i), b);
            rows.add(b.toString());
        }
        return rows;
    }

    /** The visible texts of a view tree, joined by " | ". */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (b.length() > 0) b.append(" | ");
            b.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }
    }

    protected static View rowWith(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    protected static void tapRow(RecyclerView list, String text) {
        assertTrue(rowWith(list, text).performClick());
        idle();
    }

    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    // ---- two devices in one test ----

    /** What a device keeps: its database file and its preference files. */
    protected static class Device {
        byte[] database;
        final Map<String, Map<String, ?>> prefs = new HashMap<>();
    }

    /** This device's storage as it is now (the database connection is closed first). */
    protected Device saveDevice() throws Exception {
        Device device = new Device();
        DatabaseAdapter.resetInstance();
        File db = app.getDatabasePath("FINANCE_DB");
        if (db.exists()) {
            device.database = Files.readAllBytes(db.toPath());
        }
        // the app's preference files, Google's saved sign-in, and any other file written so far
        Set<String> names = new HashSet<>(Arrays.asList(app.getPackageName() + "_preferences", "auth",
                "authentication", "com.google.android.gms.signin"));
        String[] files = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".xml")) {
                    names.add(file.substring(0, file.length() - 4));
                }
            }
        }
        for (String name : names) {
            device.prefs.put(name, new HashMap<>(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
        }
        return device;
    }

    /**
     * Puts this device aside and gives the app the other device's storage: the database file and
     * every preference file are swapped (the process and the server go on). The device to come is
     * started with startHome().
     */
    protected Device switchDevice(Device next) throws Exception {
        Device current = saveDevice();
        app.deleteDatabase("FINANCE_DB");
        for (String name : current.prefs.keySet()) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        if (next.database != null) {
            File db = app.getDatabasePath("FINANCE_DB");
            db.getParentFile().mkdirs();
            Files.write(db.toPath(), next.database);
        }
        for (Map.Entry<String, Map<String, ?>> entry : next.prefs.entrySet()) {
            SharedPreferences.Editor editor = app.getSharedPreferences(entry.getKey(), Context.MODE_PRIVATE).edit().clear();
            for (Map.Entry<String, ?> value : entry.getValue().entrySet()) {
                put(editor, value.getKey(), value.getValue());
            }
            editor.commit();
        }
        // time passes while the other device is used
        allowNextSync();
        return current;
    }

    @SuppressWarnings("unchecked")
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Set) editor.putStringSet(key, (Set<String>) value);
    }

    /** Chooses the backup folder in Settings: the system's folder picker answers with the tree. */
    protected void chooseBackupFolder(HomeActivity home, Uri tree) {
        drawerItem(home, R.id.navigation_settings);
        ((PreferenceFragmentCompat) topFragment(home)).findPreference("key_default_directory_save_database_updated").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        idle();
        home.onBackPressed();
        idle();
    }
}
