/*
 * RecyclerView adapter for a list of FileInfoModel rows. onCreateViewHolder inflates a row and
 * attaches one click listener per created view, and that listener looks up the file at the
 * holder's current position. onBindViewHolder only writes the file name and the date formatted by
 * DateUtils.
 */
package com.altenex.myfinances.synchronization.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.List;

/**
 * Rows of a file list: the file name and its date.
 */
public class FileListRecyclerAdapter extends RecyclerView.Adapter<FileListRecyclerAdapter.ViewHolder> {
    /**
     * The given list is read for binding and clicks alike; the adapter never changes it.
     */
    private List<FileInfoModel> files;
    private IFileClickListener fileClickListener;

    public FileListRecyclerAdapter(List<FileInfoModel> files, IFileClickListener fileClickListener) {
        this.files = files;
        this.fileClickListener = fileClickListener;
    }

    /**
     * FileListView passes its onFileClick here, so clicks go to the subclass.
     */
    public interface IFileClickListener {
        void onFileClick(FileInfoModel file);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_file, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The position is read at click time, because recycled views get bound to other rows.
        view.setOnClickListener(v -> fileClickListener.onFileClick(files.get(viewHolder.getAdapterPosition())));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding only sets text; the click listener stays the one attached when the view was
        // created.
        FileInfoModel file = files.get(position);
        holder.fileName.setText(file.getFileName());
        holder.fileDate.setText(DateUtils.getDateTimeString(file.getCreateDate()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * The holder finds the name and date views once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        TextView fileDate;

        public ViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileDate = itemView.findViewById(R.id.file_date);
        }
    }
}
