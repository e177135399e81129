/*
 * AsyncTask that makes the automatic backup and then closes the home activity. onPreExecute shows
 * a progress dialog on the UI thread. doInBackground writes the backup and prunes older automatic
 * backups, and any exception from either step turns the result into false. onPostExecute dismisses
 * the same dialog, shows a toast on failure and finishes the activity in both cases.
 */
package com.altenex.myfinances.synchronization.backup.copy.automatic;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;
import com.altenex.myfinances.synchronization.common.StorageFilesAccessUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Makes the automatic database backup when the user leaves the app, keeps only the newest
 * automatic backups (as many as the settings allow) and then closes the home activity.
 */
public class AutomaticCopyTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The name prefix SFADbBackupProcessorImpl gives to automatic backups.
     */
    private static final String AUTOMATIC_BACKUP_PREFIX = "AutomaticBackup_";

    /**
     * The activity both hosts the dialog and is finished when the task ends.
     */
    private final HomeActivity homeActivity;
    /**
     * The processor is resolved on the background thread, at the first getValue in doInBackground.
     */
    private final Lazy<DbBackupProcessor> backupProcessor = KoinJavaComponent.inject(DbBackupProcessor.class);
    private ProgressDialog progressDialog;

    public AutomaticCopyTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(homeActivity.getString(R.string.automatic_backup_in_progress));
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The backup is written before pruning, so the new backup counts among the newest ones
            // kept.
            backupProcessor.getValue().automaticDatabaseBackup();
            // If pruning throws, the result is false even though the backup itself was written.
            removeOldAutomaticBackups();
            return true;
        } catch (Exception exception) {
            Log.e("AutomaticCopyTask", "Unable to make automatic database backup", exception);
            return false;
        }
    }

    private void removeOldAutomaticBackups() {
        // Without an authorized backup directory nothing is pruned, and the task still counts as a
        // success.
        Uri backupDirectory = StorageFilesAccessUtils.INSTANCE.getPermissionForBackupDirectory();
        if (backupDirectory == null) {
            return;
        }

        List<DocumentFile> automaticBackups = new ArrayList<>();
        // Only .fds files whose names start with the automatic prefix are candidates, so other
        // backups are never deleted.
        for (DocumentFile file : StorageFilesAccessUtils.INSTANCE.getFiles(backupDirectory, Arrays.asList(".fds"))) {
            if (file.getName().startsWith(AUTOMATIC_BACKUP_PREFIX)) {
                automaticBackups.add(file);
            }
        }

        // Newest first, so everything after the allowed number is the oldest.
        Collections.sort(automaticBackups, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));

        // For example, with a setting of 2 and five automatic backups sorted newest first, indices
        // 2, 3 and 4 are deleted. With a setting of 0 every automatic backup is deleted, including
        // the new one. The result of delete is ignored.
        for (int i = SettingsManager.getNumberOfAutomaticBackups(); i < automaticBackups.size(); i++) {
            automaticBackups.get(i).delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        progressDialog.dismiss();

        // doInBackground returns true or false on every path, so unboxing success here does not
        // meet a null.
        if (!success) {
            Toast.makeText(homeActivity, R.string.backup_create_summary_failed, Toast.LENGTH_SHORT).show();
        }

        // HomeActivity leaves closing to this task when automatic backups are on.
        homeActivity.finish();
    }
}
