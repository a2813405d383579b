package com.norletix.impl;

import com.norletix.base.MediaBaseEntity;

/**
 * The holders here pass a position shifted past the camera cell when one is present.
 */
public interface OnItemClickListener<T extends MediaBaseEntity> {

    /**
     * Click callback.
     *
     * @param position the position of clicked item.
     * @param data     the data of clicked item.
     */
    void onItemClick(int position, T data);
}
