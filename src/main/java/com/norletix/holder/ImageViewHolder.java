/*
 * Shows one image tile with a checkbox in a media grid. bindData keeps the AlbumFile and loads its
 * path into the image view at the holder's item size. Checkbox taps come back to onClick, which
 * reports them to the checked-change listener and sends other clicks to the item listener.
 * setHasCamera must match whether the adapter puts a camera tile first, because that shifts the
 * position given for item clicks.
 */
package com.norletix.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norletix.R;
import com.norletix.base.MediaBaseHolder;
import com.norletix.entity.AlbumFile;
import com.norletix.impl.OnItemCheckedChangeListener;

public class ImageViewHolder extends MediaBaseHolder<AlbumFile> {

    private ImageView imageView;
    private AppCompatCheckBox checkBox;

    private AlbumFile file;

    private OnItemCheckedChangeListener<AlbumFile> checkedChangeListener;

    private boolean hasCamera;

    public ImageViewHolder(View itemView, int width, int height) {
        super(itemView, width, height);

        imageView = (ImageView) itemView.findViewById(R.id.image);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);

        checkBox.setOnClickListener(this);
    }

    /**
     * Bind data for View.
     */
    @Override
    public void bindData(AlbumFile file) {
        this.file = file;
        checkBox.setChecked(file.isChecked());
        Glide.with(imageView.getContext()).load(this.file.getPath()).override(itemWidth, itemHeight).into(imageView);
    }

    /**
     * Single click.
     */
    @Override
    public void onClick(View v) {
        // With a camera tile in front, adapter position 5 is reported as 4 for item clicks. The
        // checkbox path instead passes the unshifted adapter position and the checkbox's state
        // after the tap.
        final int basisPosition = hasCamera ? 1 : 0;
        final int currentPosition = getAdapterPosition() - basisPosition; // Basis position.
        if (v.getId() == R.id.checkBox) {
            if (checkedChangeListener != null)
                checkedChangeListener.itemCheckedChange(getAdapterPosition(), file, checkBox.isChecked());
        } else {
            if (itemClickListener != null)
                itemClickListener.onItemClick(currentPosition, file);
        }
    }

    public void setItemCheckedChangeListener(OnItemCheckedChangeListener<AlbumFile> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }
}
