package com.norletix.impl;

import com.norletix.base.MediaBaseEntity;

/**
 * The holders here pass the raw adapter position, which counts any camera cell.
 */
public interface OnItemCheckedChangeListener<T extends MediaBaseEntity> {

    /**
     * Checked callback.
     *
     * @param position the position of checked item.
     * @param data     the data of checked item.
     * @param isChecked item status.
     */
    void itemCheckedChange(int position, T data, boolean isChecked);
}
