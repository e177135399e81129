/*
 * Exercises the backup screen of the home activity end to end under Robolectric: operations are
 * saved, a backup is created from the copy tab, files are restored from the restore tab, and the
 * database is checked afterwards. The helpers createAndSendBackup, restoreList and restore wrap
 * the dialog sequences the tests repeat. Each helper reads the dialog opened by its latest click
 * through latestDialog, so every dialog is dismissed before the next step opens another. Each test
 * sets up the backup folder with startHomeWithBackupFolder before it touches a screen.
 */
package com.altenex.myfinances.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Button;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.synchronization.backup.BackupTabView;
import com.altenex.myfinances.synchronization.backup.restore.DbRestoreListView;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The drawer's "Create backup" screen: its copy and restore tabs. */
public class BackupTest extends BackupFolderAppTest {

    /** Creates a backup from the copy tab ("create and send"), returns the file it offers to send, closes the screen. */
    private Uri createAndSendBackup() {
        // On this screen tab 1 is the copy tab and tab 0 is the restore tab, as restoreList
        // asserts.
        Fragment copy = selectTab(openDrawerItem(R.id.navigation_create_backup), 1);
        ((Button) copy.getView().findViewById(R.id.button_backup_create)).performClick();
        // Item 1 of the dialog that follows the create button is the create-and-send choice.
        shadowOf(latestDialog()).clickOnItem(1);
        // The send intent is started for result, so it is read from the started-for-result queue
        // and not from the plain started-activity queue.
        Intent send = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        // After the send, a summary dialog remains; it is closed here so later latestDialog calls
        // do not return it.
        AlertDialog info = latestDialog();
        assertEquals(string(R.string.backup_create_summary), message(info));
        clickButton(info, DialogInterface.BUTTON_POSITIVE);
        // EXTRA_STREAM holds the URI of the backup document, which the caller matches against the
        // file in the folder.
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * The fragment types are asserted so that a wrong tab fails here and not later as a null view.
     */
    private RecyclerView restoreList() {
        Fragment tabs = openDrawerItem(R.id.navigation_create_backup);
        assertTrue(tabs instanceof BackupTabView);
        Fragment restore = selectTab(tabs, 0);
        assertTrue(restore instanceof DbRestoreListView);
        return restore.getView().findViewById(R.id.list_recycler);
    }

    /** Taps a file of the restore tab and confirms; returns the message shown. */
    private AlertDialog restore(RecyclerView list, String fileName) {
        // The first dialog must be the confirmation naming the file. The dialog returned after
        // confirming is the outcome: success, failure or newer version.
        clickFile(list, fileName);
        AlertDialog confirmation = latestDialog();
        assertEquals(string(R.string.backup_restore_confirmation, fileName), message(confirmation));
        clickButton(confirmation, DialogInterface.BUTTON_POSITIVE);
        return latestDialog();
    }

    @Test
    public void restoringABackupRemovesTheOperationAddedAfterIt() throws Exception {
        // The database at backup time holds only the "Before" operation.
        startHomeWithBackupFolder();
        saveOperation("Before", FinanceOperationType.Expense, 1500, DateUtils.currentDate());
        Uri sent = createAndSendBackup();
        File[] backups = folder.listFiles();
        // Exactly one backup file exists, it ends in .fds, and it is the same document whose URI
        // was shared.
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".fds"));
        assertEquals(backups[0].getName(), DocumentFile.fromSingleUri(app, sent).getName());

        // This operation is saved after the backup, so a restore must remove it.
        saveOperation("After", FinanceOperationType.Expense, 2500, DateUtils.currentDate());
        RecyclerView list = restoreList();
        assertEquals(Arrays.asList(backups[0].getName()), fileNames(list));
        AlertDialog restored = restore(list, backups[0].getName());
        assertEquals(string(R.string.backup_restore_success), message(restored));
        // Confirming the success message ends the app, which runExpectingExit absorbs; the counts
        // below read the restored database.
        runExpectingExit(() -> clickButton(restored, DialogInterface.BUTTON_POSITIVE));

        assertEquals(1, countOperations("Before"));
        assertEquals(0, countOperations("After"));
    }

    @Test
    public void restoreRefusesAFileThatIsNotABackupAndABackupOfANewerVersion() throws Exception {
        startHomeWithBackupFolder();
        // The text is written under an .fds name so it shows in the restore list but cannot be
        // read as a backup.
        Files.write(new File(folder, "notes.fds").toPath(), "not a backup".getBytes());
        // a backup of a newer database version: the app's own backup of its database stamped one version higher
        SQLiteDatabase db = DatabaseAdapter.getInstance().getSqliteDatabase();
        // The current version is kept so it can be put back at once and compared at the end.
        int version = db.getVersion();
        db.setVersion(version + 1);
        Uri newer = KoinJavaComponent.<DbBackupProcessor>get(DbBackupProcessor.class).backupDatabase("newer");
        // The live database returns to its own version, and only the file keeps the higher stamp.
        db.setVersion(version);
        // backupDatabase appends ".fds" to the name it is given.
        assertEquals("newer.fds", DocumentFile.fromSingleUri(app, newer).getName());
        // This operation is saved after both files exist, so a restore of newer.fds would remove
        // it.
        saveOperation("Kept", FinanceOperationType.Income, 1000, DateUtils.currentDate());

        RecyclerView list = restoreList();
        AlertDialog notABackup = restore(list, "notes.fds");
        // Only the prefix is compared: the failure text, then a newline. The full message is
        // passed as the assertion text so that a mismatch shows it.
        assertTrue(message(notABackup), message(notABackup).startsWith(string(R.string.backup_restore_failed) + "\n"));
        clickButton(notABackup, DialogInterface.BUTTON_POSITIVE);

        AlertDialog newerBackup = restore(list, "newer.fds");
        assertEquals(string(R.string.backup_restore_newer_version), message(newerBackup));
        clickButton(newerBackup, DialogInterface.BUTTON_POSITIVE);

        // Neither refused restore changed the data or the database version.
        assertEquals(1, countOperations("Kept"));
        assertEquals(version, DatabaseAdapter.getInstance().getSqliteDatabase().getVersion());
    }

    @Test
    public void leavingTheAppMakesAnAutomaticBackupAndKeepsTheConfiguredNumber() throws Exception {
        // The folder is served before the app starts, so the files below are already present at
        // startup.
        serveFolder();
        // Three names carry the AutomaticBackup_ prefix and one does not; only the prefixed ones
        // count toward the limit.
        String[] older = {"AutomaticBackup_2024-01-0110:00:00.fds", "AutomaticBackup_2024-01-0210:00:00.fds",
                "AutomaticBackup_2024-01-0310:00:00.fds", "MyFinances_database_20240101_100000.fds"};
        for (int i = 0; i < older.length; i++) {
            File f = new File(folder, older[i]);
            assertTrue(f.createNewFile());
            // Modification times are one day (86,400,000 ms) apart in array order, so older[0] is
            // the oldest.
            f.setLastModified(1704103200000L + i * 86400000L);
        }
        // The limit of two is set before startup so the backup on exit reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_number_of_automatic_bakckups", 2).apply();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startHomeWithBackupFolder();
        // Settings is open: turn automatic backups on, then leave Settings and the app
        ((PreferenceFragmentCompat) topFragment(home)).findPreference("key_enabled_automatic_backups").performClick();
        // The click toggled the setting from off to on.
        assertTrue(SettingsManager.getEnabledAutomaticBackups());
        // AsyncTasks then run inline, so the backup started on exit finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The first back leaves Settings and the second leaves the app; idle runs the work each
        // one posts to the main looper.
        home.onBackPressed();
        idle();
        home.onBackPressed();
        idle();

        // The second back finished the activity.
        assertTrue(home.isFinishing());
        List<String> automatic = new ArrayList<>();
        for (String name : folder.list()) {
            if (name.startsWith("AutomaticBackup_")) {
                automatic.add(name);
            }
        }
        // With two kept, the first name after sorting must be older[2], so older[0] and older[1]
        // were deleted.
        Collections.sort(automatic);
        assertEquals(2, automatic.size());
        assertEquals(older[2], automatic.get(0));
        // The file without the prefix is outside the automatic set and survives the pruning.
        assertTrue(new File(folder, older[3]).exists());
    }
}
