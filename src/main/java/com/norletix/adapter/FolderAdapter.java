/*
 * Lists album folders in a RecyclerView, one FolderHolder per row. hasCamera keeps its default
 * false here, so the base getItemCount is just the folder count and positions equal data indices.
 */
package com.norletix.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norletix.R;
import com.norletix.base.MediaBaseAdapter;
import com.norletix.entity.AlbumFolder;
import com.norletix.holder.FolderHolder;

import java.util.ArrayList;

/**
 * {文件夹适配器}
 *
 */

public class FolderAdapter extends MediaBaseAdapter<AlbumFolder> {

    private int width;
    private int height;

    public FolderAdapter() { }

    public FolderAdapter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FolderHolder holder = new FolderHolder(
                ViewGroup.inflate(parent.getContext(), R.layout.layout_folder_selector_item, null));
        // The click listener is attached only when the holder is created, so it must be set before
        // rows are built.
        if (null != itemClickListener) {
            holder.setOnItemClickListener(itemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ignores binding when there is no data or the position is past the last folder.
        if (null == data || data.isEmpty() || data.size() <= position) {
            return;
        }
        AlbumFolder folder = data.get(position);
        ((FolderHolder) holder).bindData(folder);
    }

    @Override
    public void setData(ArrayList<AlbumFolder> data) {
        this.data = data;
        if (this.data != null && !this.data.isEmpty()) {
            notifyDataSetChanged();
        }
    }
}
