/*
 * Creates a database backup from a user-named form and can optionally share the resulting file.
 * The button validates the name, appends a timestamp, and asks through a two-item dialog whether
 * to only create or also send. The backup processor then writes the file. On success a summary is
 * shown, and dismissing it finishes the parent BackupTabView. A successful share result finishes
 * it as well. Both text fields are kept across state saves when non-empty.
 */
package com.altenex.myfinances.synchronization.backup.copy;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.dialog.ChoiceListDialog;
import com.altenex.myfinances.synchronization.backup.BackupTabView;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;

import java.util.Date;

import kotlin.Lazy;
import kotlin.collections.ArraysKt;

import org.koin.java.KoinJavaComponent;

public class DbCopyFragment extends BaseFragment {

    /**
     * Links the share intent started in send with its result in onActivityResult.
     */
    private static final int FILE_SEND_REQUEST_CODE = 2;

    /**
     * These match the item order built in createAdapterForCreateChoice, and the dialog passes the
     * clicked position as id.
     */
    private static final int OnlyCreatePosition = 0;
    private static final int CreateAndSendPosition = 1;
    private static final String DirectoryBundleKey = "DIRECTORY_BUNDLE_KEY";
    private static final String FileNameBundleKey = "FILE_NAME_BUNDLE_KEY";
    private TextView directory;
    private TextView fileName;
    private Button createBackup;
    /**
     * Resolved through Koin only on the first getValue call.
     */
    private Lazy<DbBackupProcessor> backupProcessor = KoinJavaComponent.inject(DbBackupProcessor.class);

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_db_copy;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_backup_copy);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstance) {
        super.initializeControls(view, savedInstance);
        fileName = view.findViewById(R.id.backup_create_file_name);
        // The suggested name fills the format string with "database".
        final String suggestedName = String.format(getString(R.string.backup_create_file_name_suggested_name),
                "database");
        fileName.setText(suggestedName);

        directory = view.findViewById(R.id.backup_create_directory);
        setBackupDirectoryPath();

        createBackup = view.findViewById(R.id.button_backup_create);
        createBackup.setOnClickListener(v -> createBackup());

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The cast requires the host activity to be HomeActivity.
            HomeActivity home = (HomeActivity) getParentActivity();
            home.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    HomeActivity.Companion.getBACKUP_EXPORT_IMPORT_REQUEST(), null);
        }
    }

    private void setBackupDirectoryPath() {
        // Only the last colon-separated part is shown. For example, "primary:Backups" displays
        // "Backups", and a value with no colon is shown whole.
        String[] directoryPath = SettingsManager.getDefaultBackupsDirectory().split(":");
        final String lastDirectory = ArraysKt.last(directoryPath);
        directory.setText(lastDirectory);
    }

    private void createBackup() {

        // An empty name is rejected before any dialog opens.
        if (StringUtils.isNullOrEmpty(fileName.getText().toString())) {
            messageShower.showError(getString(R.string.backup_create_file_name_cannot_be_empty));
            return;
        }

        // The timestamp is taken when the button is pressed, not when an option is chosen. For a
        // name "database" this gives "database_" followed by the timestamp.
        String fullFileName = fileName.getText().toString() + "_" + DateUtils.fileDateTimestamp(new Date());

        showCreateCopyChoiceDialog((dialog, id) -> executeCopyDatabase(fullFileName, id));
    }

    private void executeCopyDatabase(String fullFileName, int id) {
        try {
            final Uri backupFileUri = backupProcessor.getValue().backupDatabase(fullFileName);

            // Only the second dialog item also shares the file. Any other position just creates
            // it.
            if (id == CreateAndSendPosition) {
                send(backupFileUri);
            }

            // The summary appears even when sharing has started. Its dismissal finishes the
            // parent, which must be a BackupTabView.
            messageShower.showInformation(getString(R.string.backup_create_summary), () -> {
                final BackupTabView backupTabView = (BackupTabView) getParentFragment();
                backupTabView.finish();
            });
        } catch (Exception exception) {
            Log.e("DbCopyFragment", "Unable to make database backup", exception);
            messageShower.showInformation(getString(R.string.backup_create_summary_failed) + "\n" + exception.getLocalizedMessage());
        }
    }

    private void send(final Uri backupFileUri) {
        final Intent sendIntent = new Intent();
        sendIntent.setType("application/zip");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, backupFileUri);
        // The read grant lets the receiving app open the content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        safedk_DbCopyFragment_startActivityForResult(this, sendIntent, FILE_SEND_REQUEST_CODE);
    }

    private void showCreateCopyChoiceDialog(DialogInterface.OnClickListener action) {
        final ChoiceListDialog choiceDialog = ChoiceListDialog.newInstance(getString(R.string.backup_decide_question));
        choiceDialog.setListAdapter(createAdapterForCreateChoice());
        choiceDialog.setOnListItemClickAction(action);
        choiceDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private ArrayAdapter<String> createAdapterForCreateChoice() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        // Items go in at index 0 and then 1. That order must match the position constants checked
        // in executeCopyDatabase.
        adapter.insert(getString(R.string.backup_create_only_create), OnlyCreatePosition);
        adapter.insert(getString(R.string.backup_create_create_and_send), CreateAndSendPosition);

        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FILE_SEND_REQUEST_CODE) {
            FragmentActivity activity = getActivity();
            // Cancelling or failing the share leaves the tab view open. Other request codes fall
            // through to the base class.
            if (resultCode == activity.RESULT_OK) {
                final BackupTabView backupTabView = (BackupTabView) getParentFragment();
                backupTabView.finish();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Keys exist only for fields that were non-empty when saved, so missing ones leave the
        // current text alone. The views must already be bound.
        if (savedInstanceState.containsKey(DirectoryBundleKey)) {
            directory.setText(savedInstanceState.getString(DirectoryBundleKey));
        }
        if (savedInstanceState.containsKey(FileNameBundleKey)) {
            fileName.setText(savedInstanceState.getString(FileNameBundleKey));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Empty fields are not written, which matches the containsKey checks in onRestoreState.
        if (!StringUtils.isNullOrEmpty(directory.getText().toString())) {
            outState.putString(DirectoryBundleKey, directory.getText().toString());
        }
        if (!StringUtils.isNullOrEmpty(fileName.getText().toString())) {
            outState.putString(FileNameBundleKey, fileName.getText().toString());
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CreateBackup);
    }

    public static void safedk_DbCopyFragment_startActivityForResult(DbCopyFragment fragment,
            Intent intent, int requestCode) {
        // Logs a trace line, then starts the activity for a result. A null intent is dropped with
        // no error.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/altenex/myfinances/synchronization/backup/copy/DbCopyFragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getFragmentTag() {
        return "7D128CD5-56DD-401D-B058-442DCFCD0CA4";
    }
}
