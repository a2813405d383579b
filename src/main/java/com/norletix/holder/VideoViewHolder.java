/*
 * Shows one video tile with its length and two check controls, a checkbox and a selectable check
 * view, in a media grid. bindData syncs whichever controls are visible with the file's checked
 * flag, writes the duration as minutes and seconds, and loads the thumbnail. A tap on either
 * control toggles the check view and reports to the checked-change listener, and other clicks go
 * to the item listener. setHasCamera shifts the item-click position by one when a camera tile
 * comes first.
 */
package com.norletix.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norletix.R;
import com.norletix.base.MediaBaseHolder;
import com.norletix.entity.AlbumFile;
import com.norletix.impl.OnItemCheckedChangeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoViewHolder extends MediaBaseHolder<AlbumFile> {

    private ImageView imageView;
    private AppCompatCheckBox checkBox;
    private View checkView;
    private TextView timeView;

    private AlbumFile file;

    private OnItemCheckedChangeListener<AlbumFile> checkedChangeListener;

    private boolean hasCamera;

    public VideoViewHolder(View itemView, int width, int height) {
        super(itemView, width, height);

        imageView = (ImageView) itemView.findViewById(R.id.image);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);
        checkView = itemView.findViewById(R.id.check_view);
        timeView = (TextView) itemView.findViewById(R.id.video_time);

        checkBox.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    /**
     * Bind data for View.
     */
    @Override
    public void bindData(AlbumFile file) {
        this.file = file;
        if (checkBox.getVisibility() == View.VISIBLE) {
            if (checkBox.isChecked() != file.isChecked())
                checkBox.setChecked(file.isChecked());
        }
        if (checkView.getVisibility() == View.VISIBLE) {
            if (checkView.isSelected() != file.isChecked())
                checkView.setSelected(file.isChecked());
        }
        long duration = file.getDuration();
        // UTC keeps the device time zone from adding an offset to the epoch-based Date, so 125000
        // ms shows as "02:05". Because hours are not printed, 3725000 ms also shows as "02:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(duration);
        String im = simpleDateFormat.format(date);
        timeView.setText(im);
        Glide.with(imageView.getContext()).load(this.file.getPath()).into(imageView);
    }

    /**
     * Single click.
     */
    @Override
    public void onClick(View v) {
        final int basisPosition = hasCamera ? 1 : 0;
        final int currentPosition = getAdapterPosition() - basisPosition; // Basis position.
        int viewId = v.getId();
        if (viewId == R.id.checkBox || viewId == R.id.check_view) {
            // Only the check view is flipped here. The reported state is true if either the
            // checkbox, which toggles itself on its own tap, or the check view is now on. The
            // position passed is the raw adapter position, unlike the one used for item clicks.
            checkView.setSelected(!checkView.isSelected());
            if (checkedChangeListener != null)
                checkedChangeListener.itemCheckedChange(getAdapterPosition(), file,
                        checkBox.isChecked() || checkView.isSelected());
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
