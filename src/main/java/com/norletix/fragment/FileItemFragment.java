/*
 * Shows one AlbumFile as an image in a GestureImageView and reports taps on it. The file and its
 * position come from the arguments bundle in onCreateView. The view is bound in onViewCreated, and
 * Glide loads the file's path in onActivityCreated, after both earlier steps have run. A tap hands
 * the stored position and file to the listener given through setOnItemClickListener.
 */
package com.norletix.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norletix.R;
import com.norletix.entity.AlbumFile;
import com.norletix.impl.OnItemClickListener;
import com.norletix.view.GestureImageView;

public class FileItemFragment extends Fragment implements View.OnClickListener {

    private GestureImageView imageView;

    private AlbumFile file;
    private int position;
    private OnItemClickListener<AlbumFile> itemClickListener;

    public static final String KEY_DATA = "key_data";
    public static final String KEY_POSITION = "key_position";

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; with none, arg is null and the
        // reads below throw. A missing position reads as 0.
        Bundle arg = getArguments();
        file = arg.getParcelable(KEY_DATA);
        position = arg.getInt(KEY_POSITION, 0);
        return inflater.inflate(R.layout.layout_file_item_fragment, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        imageView = (GestureImageView) view.findViewById(R.id.image);
        imageView.setOnClickListener(this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no file in the arguments the image view is left empty.
        if (file != null) {
            Glide.with(this).load(file.getPath()).into(imageView);
        }
    }

    @Override public void onClick(View v) {
        // The listener lives only in this field, not in the arguments, so a fragment rebuilt by
        // the system has none until it is set again, and taps are then ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, file);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<AlbumFile> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
