/*
 * Fragment that browses the file system one directory at a time and returns the chosen path as its
 * result. Listing a directory rebuilds two parallel lists of labels and full paths, then wraps a
 * copy of the labels in a new adapter and shows the path as the action-bar subtitle. A tapped
 * row's position indexes the path list to move into that directory. The start directory comes from
 * the request, or else the default backups directory.
 */
package com.altenex.myfinances.system.io;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.FileUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DirectoryListView extends BaseFragment<DirectoryChooserFragmentRequest, String>
        implements DirectoryListRecyclerAdapter.IDirectoryClickListener {
    private static final String CURRENT_PATH = "CURRENT_PATH";

    private RecyclerView directoryList;

    /**
     * Parallel lists: items[i] is the label shown for row i and paths[i] is the directory it
     * opens; both are replaced together on every listing.
     */
    private ArrayList<String> items;
    private ArrayList<String> paths;

    /**
     * Directory being shown; also used as the subtitle and as the result on confirm.
     */
    private String currentPath;
    private final String root = "/";
    private DirectoryChooserFragmentRequest.ChooserTarget currentTarget;

    @Override
    public String getFragmentTag() {
        return "0613E660-A54A-4D8D-B565-40D7BC396B54";
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_directory_list;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_directory_chooser);
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState) {
        directoryList = rootView.findViewById(R.id.list_recycler);
        directoryList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        directoryList.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(R.color.base_theme_color_grey2)
                .size(1)
                .marginResId(R.dimen.recycler_view_item_divider_margin_left, R.dimen.recycler_view_item_divider_margin_right)
                .build();
        directoryList.addItemDecoration(itemDecoration);

        ImageButton confirmButton = rootView.findViewById(R.id.common_yes_button);

        // Lists the start directory before the permission request below, which calls refresh()
        // once write-storage access is granted.
        init();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is whatever directory is currently listed, not a selected row.
                holder.setResult(currentPath);
                finish();
            }
        });

        // From API 16 the parent, cast to HomeActivity, asks for write access to external storage;
        // a denial leaves the current listing as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            HomeActivity activity = (HomeActivity) getParentActivity();
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    HomeActivity.Companion.getBACKUP_EXPORT_IMPORT_REQUEST(),
                    new HomeActivity.IPermissionRequestListener() {
                        @Override
                        public void onPermissionGranted() {
                            refresh();
                        }

                        @Override
                        public void onPermissionDenied() {

                        }
                    });
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // A null or empty path is not saved, so onRestoreState keeps the directory chosen by init.
        if(!StringUtils.isNullOrEmpty(currentPath)) outState.putString(CURRENT_PATH, currentPath);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Runs after init has listed the request's directory, so the saved path is listed again.
        if(savedInstanceState.containsKey(CURRENT_PATH)) getDirAndSetPath(savedInstanceState.getString(CURRENT_PATH));
    }

    private void init() {
        String backupDir = FileUtils.getDefaultBackupsDirectory().getAbsolutePath();
        // Without a request the target falls back to NoTarget and the directory to the default
        // backups path; an empty directory string falls back the same way.
        currentTarget = holder.getRequest() != null ? holder.getRequest().getChooserTarget() : DirectoryChooserFragmentRequest.ChooserTarget.NoTarget;

        String dir = holder.getRequest() != null ? holder.getRequest().getDirectory() : null;
        if(StringUtils.isNullOrEmpty(dir)) dir = backupDir;
        getDirAndSetPath(dir);
    }

    /**
     * currentPath is set first so the subtitle matches, and the lists are rebuilt before setOnList
     * copies them into the adapter.
     */
    private void getDirAndSetPath(String dir) {
        currentPath = dir;
        getDir(dir);
        setOnList();
        getParentActivity().getSupportActionBar().setSubtitle(currentPath);
    }

    @Override
    public String getFragmentSubtitle(Context context) {
        return currentPath;
    }

    /**
     * Example: for "/data/backups" the rows are "/" with path "/", then "../" with path "/data",
     * then each readable subdirectory as "name/" with its full path; for "/" itself only the
     * subdirectories appear.
     */
    private void getDir(String dirPath) {
        items = new ArrayList<>();
        paths = new ArrayList<>();

        File f = new File(dirPath);

        if(!dirPath.equals(root)) {
            items.add(root);
            paths.add(root);

            items.add("../");
            paths.add(f.getParent());
        }

        // listFiles returns null when the path is not a directory or cannot be read, leaving just
        // the navigation rows.
        File[] files = f.listFiles();

        if(files != null) {
            ArrayList<File> fileList = new ArrayList(Arrays.asList(files));
            // String.compareTo orders by character code, so uppercase names sort first, e.g. "Zed"
            // before "apple".
            Collections.sort(fileList, (first, second) -> first.getName().compareTo(second.getName()));

            for (File file : fileList) {
                if (file.isDirectory() && file.canRead()) {
                    items.add(file.getName() + "/");
                    paths.add(file.getPath());
                }
            }
        }
    }

    private void setOnList() {
        ArrayList<String> directoryItems = new ArrayList<String>();
        for(String item:items){
            directoryItems.add(item);
        }
        // A new adapter over a copy of items is set each time, so later rebuilds of items do not
        // touch the rows already shown.
        DirectoryListRecyclerAdapter adapter =new DirectoryListRecyclerAdapter(directoryItems, this);
        directoryList.setAdapter(adapter);
    }

    @Override
    public void onDirectoryClick(int position) {
        File f = new File(paths.get(position));

        // Checked again at click time because the directory may have changed since listing;
        // otherwise an error is shown and the listing stays.
        if(f.isDirectory() && f.canRead()) {
            getDirAndSetPath(paths.get(position));
        }
        else{
            messageShower.showError(getString(R.string.directory_chooser_readonly));
        }
    }
}
