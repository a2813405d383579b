/*
 * Base ViewHolder that registers itself as the click handler of its root view, leaving bindData
 * and onClick to subclasses.
 */
package com.norletix.base;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norletix.impl.OnItemClickListener;

/**
 * {视图holder基类}
 *
 */

public abstract class MediaBaseHolder<T extends MediaBaseEntity> extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called.
     */
    protected OnItemClickListener itemClickListener;
    protected int itemWidth;
    protected int itemHeight;

    public MediaBaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }


    /**
     * Replaces the view's layout params with a ConstraintLayout.LayoutParams of exactly this width
     * and height, so the cell size does not depend on how the view was inflated.
     */
    public MediaBaseHolder(View itemView, int width, int height) {
        super(itemView);
        this.itemWidth = width;
        this.itemHeight = height;
        itemView.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth, itemHeight));
        itemView.setOnClickListener(this);
    }

    public abstract void bindData(T data);

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
