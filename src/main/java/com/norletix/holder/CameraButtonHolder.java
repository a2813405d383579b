/*
 * Holds the fixed-size camera tile of a media grid: the constructor sizes the item view to the
 * given width and height and makes the holder its click handler, which forwards each tap to the
 * listener set last, or drops it if none is set.
 */
package com.norletix.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CameraButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View.OnClickListener clickListener;

    public CameraButtonHolder(View itemView, int width, int height) {
        super(itemView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        itemView.setLayoutParams(layoutParams);
        itemView.setOnClickListener(this);
    }

    public void bind() {
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
