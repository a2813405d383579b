/*
 * Shows one album folder as a list row. The constructor stretches the row to full width with
 * content height and finds the cover, name, count and radio views, bindData fills them from an
 * AlbumFolder, and a click reports the stored folder and its adapter position to the item listener
 * inherited from MediaBaseHolder.
 */
package com.norletix.holder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norletix.R;
import com.norletix.base.MediaBaseHolder;
import com.norletix.entity.AlbumFile;
import com.norletix.entity.AlbumFolder;

import java.util.ArrayList;

public class FolderHolder extends MediaBaseHolder<AlbumFolder> {

    private ImageView imageView;
    private TextView nameView;
    private TextView countView;
    private RadioButton checkedButton;

    private AlbumFolder folder;

    public FolderHolder(View itemView) {
        super(itemView);
        ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);

        imageView = (ImageView) itemView.findViewById(R.id.image);
        nameView = (TextView) itemView.findViewById(R.id.folder_name);
        countView = (TextView) itemView.findViewById(R.id.folder_num);
        checkedButton = (RadioButton) itemView.findViewById(R.id.checked_btn);
    }

    @Override
    public void bindData(AlbumFolder folder) {
        this.folder = folder;
        if (this.folder != null) {
            ArrayList<AlbumFile> list = folder.getAlbumFiles();
            // A null folder, or one with no files, leaves every view as an earlier bind left it,
            // because nothing is reset here. A folder with files shows its name, its file count
            // (three files show "3"), its checked flag, and its first file as the cover.
            if (list != null && !list.isEmpty()) {
                nameView.setText(this.folder.getName());
                countView.setText(String.valueOf(list.size()));
                checkedButton.setChecked(this.folder.isChecked());

                Glide.with(imageView.getContext()).load(list.get(0).getPath()).into(imageView);
            }
        }
    }

    /**
     * Single click.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(getAdapterPosition(), folder);
    }
}
