/*
 * Holds one picture or video's MediaStore details together with its state in the picker, and
 * carries both across Android Parcels. The Parcel constructor and writeToParcel must handle the
 * fields in the same order, and CREATOR calls that constructor to rebuild an instance. The enable
 * flag starts true, and MediaReader clears it when a filter catches the file.
 */
package com.norletix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletix.base.MediaBaseEntity;

/**
 * A picture or video on the device, as the media picker lists it.
 */
public class AlbumFile extends MediaBaseEntity implements Parcelable {
    private String path, name, title, bucketName, mimeType;
    /**
     * addDate is MediaStore's DATE_ADDED value, which getAllMedia sorts on, newest first; duration
     * is read only for videos.
     */
    private long addDate, modifyDate, size, duration;
    private int width, height, pos;
    /** 1 a picture, 2 a video, 0 anything else. */
    private int mediaType;
    /**
     * enable starts true, so a file can be chosen unless something turns it off; checked starts
     * false.
     */
    private boolean checked, enable = true;

    public AlbumFile() {
    }

    /**
     * Reads the fields in exactly writeToParcel's order: five strings, four longs, four ints, then
     * two flags. If one side changes without the other, every later field is read from the wrong
     * bytes.
     */
    protected AlbumFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        title = in.readString();
        bucketName = in.readString();
        mimeType = in.readString();
        addDate = in.readLong();
        modifyDate = in.readLong();
        size = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        pos = in.readInt();
        mediaType = in.readInt();
        // A boolean travels as a byte, and any nonzero byte means true.
        checked = in.readByte() != 0;
        enable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(bucketName);
        dest.writeString(mimeType);
        dest.writeLong(addDate);
        dest.writeLong(modifyDate);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(pos);
        dest.writeInt(mediaType);
        // Writes 1 or 0, the byte that the Parcel constructor turns back into a boolean.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild AlbumFile objects and arrays from a Parcel, for example when
     * one is passed in an Intent or Bundle.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setTitle(String title) { this.title = title; }
    public String getBucketName() { return bucketName; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getAddDate() { return addDate; }
    public void setAddDate(long addDate) { this.addDate = addDate; }
    public void setModifyDate(long modifyDate) { this.modifyDate = modifyDate; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setPos(int pos) { this.pos = pos; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
