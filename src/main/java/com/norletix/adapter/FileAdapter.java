/*
 * Shows album files in a RecyclerView grid, optionally with a camera button in front of them at
 * position 0. When hasCamera is set, each adapter position is one more than its data index;
 * getItemViewType, onBindViewHolder and the base getItemCount all apply this same offset, so with
 * 5 files there are 6 rows and position 3 shows data index 2. Listeners are handed to holders only
 * when onCreateViewHolder builds them, so they should be set before the list is first shown.
 */
package com.norletix.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norletix.R;
import com.norletix.base.MediaBaseAdapter;
import com.norletix.entity.AlbumFile;
import com.norletix.holder.CameraButtonHolder;
import com.norletix.holder.ImageViewHolder;
import com.norletix.holder.VideoViewHolder;
import com.norletix.impl.OnItemCheckedChangeListener;

import java.util.ArrayList;

/**
 * {文件列表适配器}
 *
 */

public class FileAdapter extends MediaBaseAdapter<AlbumFile> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    /**
     * Read only in onCreateViewHolder, so a listener set later does not reach holders that already
     * exist.
     */
    private OnItemCheckedChangeListener<AlbumFile> itemCheckedChangeListener;
    private View.OnClickListener cameraClickListener;


    /**
     * The base constructor uses width for both item width and height, giving square cells;
     * hasCamera goes into the base field so getItemCount counts the camera row.
     */
    public FileAdapter(int width, boolean hasCamera) {
        super(width);
        this.hasCamera = hasCamera;
    }

    @Override
    public void setData(ArrayList<AlbumFile> data) {
        // Every new list, including a null or empty one, refreshes the rows on screen.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0: {
                // Position 0 is the camera only when hasCamera is true; otherwise it is data index
                // 0, which must exist, and a media type of 2 selects the video row while any other
                // value gives an image row.
                return hasCamera ? TYPE_CAMERA : (data.get(0).getMediaType() == 2 ? TYPE_VIDEO : TYPE_IMAGE);
            }
            default: {
                // Removes the camera slot to reach the data index, e.g. position 4 with a camera
                // maps to data.get(3).
                int pos = hasCamera ? position - 1 : position;
                return data.get(pos).getMediaType() == 2 ? TYPE_VIDEO : TYPE_IMAGE;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_CAMERA: {
                // Inflated with no parent, so the holder's own width and height decide the cell
                // size.
                holder = new CameraButtonHolder(
                        ViewGroup.inflate(parent.getContext(), R.layout.layout_camerabtn_item, null)
                        , itemWidth
                        , itemHeight);
                if (null != cameraClickListener) {
                    ((CameraButtonHolder) holder).setOnClickListener(cameraClickListener);
                }
                break;
            }
            case TYPE_IMAGE: {
                // The holder is told about the camera flag and given both listeners only if they
                // are non-null at creation time.
                holder = new ImageViewHolder(
                        ViewGroup.inflate(parent.getContext(), R.layout.layout_image_selector_item, null)
                        , itemWidth
                        , itemHeight);
                ((ImageViewHolder) holder).setHasCamera(hasCamera);
                if (null != itemClickListener) {
                    ((ImageViewHolder) holder).setOnItemClickListener(itemClickListener);
                }
                if (null != itemCheckedChangeListener) {
                    ((ImageViewHolder) holder).setItemCheckedChangeListener(itemCheckedChangeListener);
                }
                break;
            }
            case TYPE_VIDEO: {
                holder = new VideoViewHolder(
                        ViewGroup.inflate(parent.getContext(), R.layout.layout_video_selector_item, null)
                        , itemWidth
                        , itemHeight);
                ((VideoViewHolder) holder).setHasCamera(hasCamera);
                if (null != itemClickListener) {
                    ((VideoViewHolder) holder).setOnItemClickListener(itemClickListener);
                }
                if (null != itemCheckedChangeListener) {
                    ((VideoViewHolder) holder).setItemCheckedChangeListener(itemCheckedChangeListener);
                }
                break;
            }
            // getItemViewType here only yields the three types above, so this adapter's own types
            // never reach this branch.
            default: {
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding with no data, with a missing holder, or when position is at or past size
        // plus the camera slot (e.g. 5 files plus camera allows positions 0 to 5).
        if (null == data || data.isEmpty() || data.size() + (hasCamera ? 1 : 0) <= position || null == holder) {
            return;
        }
        switch (getItemViewType(position)) {
            case TYPE_CAMERA: {
                ((CameraButtonHolder) holder).bind();
                break;
            }
            case TYPE_IMAGE: {
                // The index comes from the holder's adapter position minus the camera slot, and
                // setPos stores that data index on the file before the holder binds it.
                int pos = holder.getAdapterPosition() - (hasCamera ? 1 : 0);
                AlbumFile file = data.get(pos);
                file.setPos(pos);
                ((ImageViewHolder) holder).bindData(file);
                break;
            }
            case TYPE_VIDEO: {
                // Same mapping as for images: data index, not adapter position, is written to the
                // file.
                int pos = holder.getAdapterPosition() - (hasCamera ? 1 : 0);
                AlbumFile file = data.get(pos);
                file.setPos(pos);
                ((VideoViewHolder) holder).bindData(file);
                break;
            }
        }
    }

    /**
     * {设置item选中状态监听器}
     *
     * @param itemCheckedChangeListener item选中状态监听器
     */
    public void setItemCheckedChangeListener(OnItemCheckedChangeListener<AlbumFile> itemCheckedChangeListener) {
        // Only holders created after this call receive the listener.
        this.itemCheckedChangeListener = itemCheckedChangeListener;
    }

    /**
     * {设置拍照点击监听器}
     *
     * @param cameraClickListener 拍照点击监听器
     */
    public void setCameraClickListener(View.OnClickListener cameraClickListener) {
        // Applied only to a camera holder built after this call.
        this.cameraClickListener = cameraClickListener;
    }
}
