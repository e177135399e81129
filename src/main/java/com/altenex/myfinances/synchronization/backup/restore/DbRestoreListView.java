package com.altenex.myfinances.synchronization.backup.restore;

import android.content.Context;
import android.util.Log;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;
import com.altenex.myfinances.synchronization.backup.services.SFADbBackupProcessorImpl;
import com.altenex.myfinances.synchronization.common.FileInfoModel;
import com.altenex.myfinances.synchronization.common.FileListView;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Restore tab of the backup screen: lists the database backups and, after a confirmation,
 * replaces the database with the chosen one and restarts the app.
 */
public class DbRestoreListView extends FileListView {

    /**
     * Resolved from Koin on the first restore.
     */
    private Lazy<DbBackupProcessor> backupProcessor = KoinJavaComponent.inject(DbBackupProcessor.class);

    @Override
    protected String getDefaultDirectory() {
        // Used only as the directory caption. FileListView reads the files from the authorized
        // backup directory.
        return SettingsManager.getDefaultBackupsDirectory();
    }

    @Override
    protected List<String> getFileListExtension() {
        // The extension the backup processor gives to every backup file.
        return Arrays.asList(".fds");
    }

    @Override
    protected void onFileClick(final FileInfoModel file) {
        // Restoring replaces the current database, so it runs only after the user confirms.
        ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.backup_restore_confirmation, file.getFileName()));
        dialog.setPositiveAction((dialogInterface, id) -> restore(file));
        dialog.show(getFragmentManager(), "ConfirmationDialogTag");
    }

    private void restore(FileInfoModel file) {
        try {
            // On any failure the method returns before the restart, and the app keeps running.
            backupProcessor.getValue().restoreDatabase(file.getUri());
        } catch (Exception exception) {
            Log.e("DbRestoreListView", "Unable to restore database backup", exception);
            // A backup made by a newer app version is refused before the database is touched.
            if (exception instanceof SFADbBackupProcessorImpl.RestoreNewerBackupException) {
                messageShower.showInformation(getString(R.string.backup_restore_newer_version));
            } else {
                // Other failures append the exception's localized message on a new line.
                messageShower.showInformation(getString(R.string.backup_restore_failed) + "\n" + exception.getLocalizedMessage());
            }
            return;
        }

        // The restored database is opened from scratch by the restarted app.
        messageShower.showInformation(getString(R.string.backup_restore_success),
                () -> MyFinancesApp.Companion.getInstance().forceRestart());
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.RestoreBackup);
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_backup_restore);
    }
}
