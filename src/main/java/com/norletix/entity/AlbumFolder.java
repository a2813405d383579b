package com.norletix.entity;

import com.norletix.base.MediaBaseEntity;

import java.util.ArrayList;

/**
 * A folder of pictures and videos; the first folder the reader gives holds them all.
 */
public class AlbumFolder extends MediaBaseEntity {
    private final String name;
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();
    private boolean checked;

    public AlbumFolder(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public ArrayList<AlbumFile> getAlbumFiles() { return albumFiles; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
