/*
 * Lists CSV files from the default backups directory and, when one is tapped, offers to import it
 * or to preview it. Both choices read the file through the lazily injected ImportFileProcessor and
 * stop with an information message when the read returns a single line. Importing asks for a
 * second confirmation, passes the lines to ImportService, and shows the summary built by
 * ImportResultMessageBuilder. Dismissing that summary finishes the parent ImportTabView, so this
 * list must be hosted as that view's tab.
 */
package com.altenex.myfinances.synchronization.importdata;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine;
import com.altenex.myfinances.businesslogic.synchronization.importdata.services.ImportService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.synchronization.common.FileInfoModel;
import com.altenex.myfinances.synchronization.common.FileListView;
import com.altenex.myfinances.synchronization.importdata.processor.ImportFileProcessor;
import com.altenex.myfinances.synchronization.importdata.view.ImportPreviewView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ImportListView extends FileListView {

    /**
     * Koin resolves this on the first getValue call, so the processor is looked up only once a
     * file is actually chosen.
     */
    private Lazy<ImportFileProcessor> importFileProcessor =  KoinJavaComponent.inject(ImportFileProcessor.class);

    @Override
    protected String getDefaultDirectory() {
        return SettingsManager.getDefaultBackupsDirectory();
    }

    @Override
    protected List<String> getFileListExtension() {
        return Arrays.asList(".csv");
    }

    @Override
    protected void onFileClick(final FileInfoModel file) {
        // The dialog has no message text, so its two buttons carry the choice: positive imports
        // the file and negative opens the preview.
        final ConfirmationDialog dialog = ConfirmationDialog.newInstance("");
        dialog.setPositiveAction((datadialog, id) -> importFile(file));

        dialog.setNegativeAction((datadialog, id) -> {
            // The preview path reads the whole file here only to reject a one-line file before
            // switching fragments. The file model itself, not the lines, is what ImportPreviewView
            // receives.
            List<ImportLine> fileLines = importFileProcessor.getValue().readAllLines(file.getUri());

            if (fileLines.size() == 1) {
                messageShower.showInformation(getString(R.string.import_list_empty_file));
            } else
                getParentActivity().getAppFragmentManager().startFragment(new ImportPreviewView(), file);
        });

        dialog.setNegativeBtnLabel( getString( R.string.import_list_file_view ) );
        dialog.setPositiveBtnLabel(getString( R.string.import_list_file_import ) );
        dialog.show(getFragmentManager(), "ConfirmationDialogTag");
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Import);
    }

    @Override
    public String getFragmentTitle(Context context) {
        return getString(R.string.title_activity_import);
    }

    private void importFile(final FileInfoModel file) {
        // The file is read before the confirmation dialog so a one-line file is reported at once
        // rather than after the user confirms.
        ArrayList<ImportLine> fileLines = importFileProcessor.getValue().readAllLines(file.getUri());

        if (fileLines.size() == 1) {
            messageShower.showInformation(getString(R.string.import_list_empty_file));
            return;
        }

        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.import_list_file_import_confirmation));
        confirmationDialog.setPositiveAction((dialog, id) -> {
            // The import works on the lines already read above, and its OperationResult list is
            // what showInfoAfterImport turns into the summary text.
            ImportService importService = new ImportService();

            List<OperationResult> result = importService.importFinanceOperations(fileLines);

            showInfoAfterImport(result);
        });

        confirmationDialog.show(getFragmentManager(), "ConfirmationDialogTag");
    }

    private void showInfoAfterImport(List<OperationResult> result) {
        String message = ImportResultMessageBuilder.buildImportMessage(getActivity(), result);

        // The callback runs after the message is dismissed. The cast relies on ImportTabView being
        // the parent, which holds because ImportTabView adds this list as its first tab.
        messageShower.showInformation(message, () -> ((ImportTabView)getParentFragment()).finish());
    }
}
