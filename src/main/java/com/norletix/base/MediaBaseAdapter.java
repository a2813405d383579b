/*
 * Holds the state shared by the media list adapters: the item list, one click listener, the cell
 * size and the camera flag. getItemCount adds one slot when hasCamera is set, so subclasses must
 * subtract it to map positions back to data indices.
 */
package com.norletix.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norletix.impl.OnItemClickListener;

import java.util.ArrayList;

/**
 * {适配器基类}
 *
 */

public abstract class MediaBaseAdapter<T extends MediaBaseEntity> extends RecyclerView.Adapter {
    protected ArrayList<T> data;
    protected OnItemClickListener itemClickListener;
    protected int itemWidth;
    protected int itemHeight;
    protected boolean hasCamera;

    public MediaBaseAdapter() { }

    /**
     * One value sets both width and height, so cells are square.
     */
    public MediaBaseAdapter(int width) {
        this.itemWidth = width;
        this.itemHeight = width;
    }

    /**
     * Each subclass decides when to notify the RecyclerView of the new list.
     */
    public abstract void setData(ArrayList<T> data);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero, e.g. hasCamera with null data gives a count of 1.
        return (hasCamera ? 1 : 0) + (data != null ? data.size() : 0);
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
