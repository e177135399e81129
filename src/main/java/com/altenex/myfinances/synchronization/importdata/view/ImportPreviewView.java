/*
 * Fragment that previews an import file before importing it. It takes the FileInfoModel request
 * from its holder and loads the file through ImportPreviewViewModel, keeping the result in the
 * shared loadResult field. It reports validation problems, then lists the valid operations grouped
 * by date. initializeControls must set up the list before loading, because showItems attaches the
 * adapter to it. The import button later passes the same loadResult back to the view model, and
 * each closing message finishes the fragment.
 */
package com.altenex.myfinances.synchronization.importdata.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.financeoperation.operation.OperationListRecyclerAdapter;
import com.altenex.myfinances.synchronization.common.FileInfoModel;
import com.altenex.myfinances.synchronization.importdata.ImportResultMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class ImportPreviewView extends BaseFragment<FileInfoModel, Void> {
    private RecyclerView operationList;
    private Button btnImport;
    private final ImportPreviewViewModel viewModel = new ImportPreviewViewModel();
    /**
     * Assigned only in loadItemsFromFile and stays null when the request carried no file, which is
     * why showItems and importOperations both check it for null.
     */
    private LoadResult loadResult;

    @Override
    public String getFragmentTitle(Context applicationContext) {
        return applicationContext.getString(R.string.title_activity_import_view);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);
        operationList = view.findViewById(R.id.operation_list);
        operationList.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        operationList.setLayoutManager(layoutManager);

        btnImport = view.findViewById(R.id.button_import);
        btnImport.setOnClickListener(view1 -> ImportPreviewView.this.importOperations());

        // Loading runs last, after operationList has its layout manager, since showItems sets the
        // adapter on it.
        loadItemsFromFile();
    }

    private void loadItemsFromFile() {
        FileInfoModel fileInfo = holder.getRequest();
        if (fileInfo == null) {
            // With no file there is nothing to show, so the fragment's finish is passed as the
            // message callback and the method returns before the null request is used.
            messageShower.showInformation(getString(R.string.import_view_file_not_exits), ImportPreviewView.this::finish);
            return;
        }
        loadResult = viewModel.loadOperationFromFile(fileInfo);
        // Compares the failure count with the count of data lines. For example, 3 data lines with
        // 3 failures closes the preview. A file with only a header gives 0 failures against 0
        // lines and closes it too.
        if (loadResult.allLinesAreIncorrect()) {
            messageShower.showInformation(getString(R.string.import_view_all_lines_are_not_correct), ImportPreviewView.this::finish);
        } else {
            // On partial failure the errors are shown, but the valid operations are still listed
            // by showItems below.
            if (loadResult.atLeastOneValidationErrorOccured()) {
                showValidationInfo(loadResult.getFailedOperationResults());
            }
        }

        // Still reached when every line failed; the operations map is then empty, so no adapter is
        // set.
        showItems();
    }

    private void showValidationInfo(ArrayList<OperationResult> errors) {
        // The total passed here excludes the first line of the file, which the view model skips.
        String message = ImportResultMessageBuilder.buildValidationMessage(getActivity(), errors, loadResult.getTotalLines());
        messageShower.showError(message);
    }

    private void showItems() {
        if (loadResult != null && !loadResult.isEmpty()) {
            OperationListRecyclerAdapter adapter = new OperationListRecyclerAdapter(getActivity(), viewModel.prepareOperationsToDisplay(loadResult.getOperations()), null);
            operationList.setAdapter(adapter);
        }
    }

    private void importOperations() {
        // Guards against a missing file or a file where no line passed validation; the fragment
        // stays open in that case.
        if (loadResult == null || loadResult.isEmpty()) {
            messageShower.showInformation(getString(R.string.import_view_no_operations));
            return;
        }

        List<OperationResult> importResults = viewModel.importFinanceOperations(loadResult);
        showInfoAfterImport(importResults);
    }

    private void showInfoAfterImport(List<OperationResult> importResults) {
        String message = ImportResultMessageBuilder.buildImportMessage(getActivity(), importResults);

        // The import outcome message closes the fragment once it is dismissed, whether or not
        // individual lines failed.
        messageShower.showInformation(message, ImportPreviewView.this::finish);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_import_preview;
    }

    @Override
    public String getFragmentTag() {
        return "1E4F36A1-1AF9-425A-8076-78DA9297F516";
    }
}
