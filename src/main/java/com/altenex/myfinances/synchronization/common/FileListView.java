/*
 * Abstract fragment that lists backup files. initializeControls shows the directory label, sets up
 * the RecyclerView and loads the list. refresh builds a new adapter from getFiles. getFiles takes
 * the authorized directory from StorageFilesAccessUtils, keeps the files with the subclass's
 * extensions and sorts them with the comparator for selectedSortOption. The chosen sort option
 * comes in through setSelectedSortOption and is saved and restored with the fragment state.
 * refresh does nothing until the views exist.
 */
package com.altenex.myfinances.synchronization.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.fragment.IAppFragment;
import com.altenex.myfinances.synchronization.sort.FileListSortDialogFragment;
import com.altenex.myfinances.synchronization.sort.FileListSortOptionsCreator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files of the authorized backup directory that have one of the given extensions.
 * Subclasses decide what a click on a file does. Hosted as a tab: the sort dialog result goes to
 * the parent tab view, which passes it on through setSelectedSortOption.
 */
public abstract class FileListView extends BaseFragment {

    /**
     * Request code of the sort dialog, handled by the parent tab view.
     */
    public static final int FILE_LIST_SORT_REQUEST_CODE = 6;

    /**
     * Bundle key for the sort option in the saved state.
     */
    private static final String SELECTED_SORT_OPTION = "SELECTED_SORT_OPTION";

    /**
     * Date descending, so the newest file comes first.
     */
    private static final int DEFAULT_SORT_OPTION = 3;

    private RecyclerView fileList;
    private View noData;
    /**
     * Starts at the default and changes only through setSelectedSortOption or restored state.
     */
    private Integer selectedSortOption = DEFAULT_SORT_OPTION;

    /**
     * Only shown as the directory label; getFiles reads the authorized backup directory instead.
     */
    protected abstract String getDefaultDirectory();

    /**
     * Extensions that getFiles uses to filter the directory listing.
     */
    protected abstract List<String> getFileListExtension();

    /**
     * Called with the row's FileInfoModel when the user taps a file.
     */
    protected abstract void onFileClick(FileInfoModel file);

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_file_list;
    }

    @Override
    public String getFragmentTag() {
        return "7A4F2C1E-5B3D-4E8A-9F60-1C2D3E4F5A6B";
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        TextView directory = view.findViewById(R.id.file_list_directory);
        directory.setText(getDefaultDirectory());

        noData = view.findViewById(R.id.no_data);
        fileList = view.findViewById(R.id.list_recycler);
        fileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // One-pixel grey dividers between rows, inset by the left and right margin dimensions.
        fileList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(R.color.base_theme_color_grey2)
                .size(1)
                .marginResId(R.dimen.recycler_view_item_divider_margin_left, R.dimen.recycler_view_item_divider_margin_right)
                .build());

        // The first load runs after fileList and noData are found; earlier calls to refresh return
        // at once.
        refresh();
    }

    @Override
    public void refresh() {
        // refresh can be called from setSelectedSortOption or onRestoreState before the views
        // exist.
        if (fileList == null) {
            return;
        }

        List<FileInfoModel> files = getFiles();

        // A new adapter on each refresh; the method reference passes clicks on to the subclass.
        fileList.setAdapter(new FileListRecyclerAdapter(files, this::onFileClick));

        // An empty list, including the case with no authorized directory, shows the no-data view
        // in place of the list.
        noData.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        fileList.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * No files are listed while no backup directory is authorized.
     */
    private List<FileInfoModel> getFiles() {
        List<FileInfoModel> files = new ArrayList<>();

        Uri backupDirectory = StorageFilesAccessUtils.INSTANCE.getPermissionForBackupDirectory();
        if (backupDirectory == null) {
            return files;
        }

        for (DocumentFile file : StorageFilesAccessUtils.INSTANCE.getFiles(backupDirectory, getFileListExtension())) {
            files.add(new FileInfoModel(file));
        }

        // The sort option number picks the comparator; the default 3 sorts by date descending.
        Collections.sort(files, new FileListSortOptionsCreator().getComparator(selectedSortOption));

        return files;
    }

    public void setSelectedSortOption(Integer selectedSortOption) {
        this.selectedSortOption = selectedSortOption;
        // The list is refreshed so the new order shows at once, provided the views exist.
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.file_list, menu);
    }

    /**
     * The fragment must be nested in a parent that implements IAppFragment, because the sort
     * result is sent to that parent's tag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.file_list_sort_action) {
            return super.onOptionsItemSelected(item);
        }

        // The result goes to the parent tab view, which is registered under its own tag.
        getParentActivity().getAppFragmentManager().startFragment(new FileListSortDialogFragment(),
                FILE_LIST_SORT_REQUEST_CODE,
                ((IAppFragment) getParentFragment()).getFragmentTag(),
                selectedSortOption);
        return true;
    }

    @Override
    protected void onSaveState(Bundle state) {
        super.onSaveState(state);
        // The Integer is unboxed into the bundle.
        state.putInt(SELECTED_SORT_OPTION, selectedSortOption);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // If the key is missing, the default option is used. refresh reapplies the restored order
        // when the views already exist.
        selectedSortOption = savedInstanceState.getInt(SELECTED_SORT_OPTION, DEFAULT_SORT_OPTION);
        refresh();
    }
}
