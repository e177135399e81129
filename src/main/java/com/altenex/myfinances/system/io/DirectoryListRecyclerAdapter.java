/*
 * Shows a list of directory strings as rows and reports a tapped row's position to a listener,
 * which resolves what that position means against its own data.
 */
package com.altenex.myfinances.system.io;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;

import java.util.ArrayList;

public class DirectoryListRecyclerAdapter extends RecyclerView.Adapter<DirectoryListRecyclerAdapter.ViewHolder> {
    private IDirectoryClickListener directoryClickListener;
    private ArrayList<String> directories;

    /**
     * Keeps the given list itself rather than a copy, so row order must match whatever the
     * listener indexes by position.
     */
    public DirectoryListRecyclerAdapter(ArrayList<String> directories, IDirectoryClickListener directoryClickListener) {
        this.directories = directories;
        this.directoryClickListener = directoryClickListener;
    }

    public interface IDirectoryClickListener{
        void onDirectoryClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_directory, parent,
                false);
        // One click listener per inflated row; the ViewHolder is stored as the view's tag so a
        // click resolves the row's current layout position rather than the position at creation
        // time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                int position = viewHolder.getLayoutPosition();
                directoryClickListener.onDirectoryClick(position);
            }
        });
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       String item = directories.get(position);
       holder.directory.setText(item);
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView directory;

        public ViewHolder(View itemView) {
            super(itemView);
            directory = itemView.findViewById(R.id.directory_path);
        }
    }
}
