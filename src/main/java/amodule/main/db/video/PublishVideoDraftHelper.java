/*
 * Converts video drafts between PublishVideoBean fields and rows of the draft table, and builds
 * the SQL that creates that table. BeanToContentValue gives the values to write, and CursorToBean
 * reads one row back into a new bean. getCreateTableSql declares the same PublishVideoEntry
 * columns, so a column added in one of the three must be added to the other two.
 */
package amodule.main.db.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

public class PublishVideoDraftHelper {

    /**
     * Puts _ID only when draftId is zero or more, so the default -1 is left out and the
     * autoincrement key assigns the id on insert. For example, a new bean with draftId -1 yields
     * values without _ID, while a bean read back with id 7 carries _ID 7 and targets that row.
     */
    public ContentValues BeanToContentValue(@NonNull PublishVideoBean bean) {
        ContentValues values = new ContentValues();
        if (bean.draftId >= 0)
            values.put(PublishVideoBean.PublishVideoEntry._ID, bean.draftId);
        values.put(PublishVideoBean.PublishVideoEntry.COVER_LOCAL_PATH, bean.coverLocalPath);
        values.put(PublishVideoBean.PublishVideoEntry.VIDEO_LOCAL_PATH, bean.videoLocalPath);
        values.put(PublishVideoBean.PublishVideoEntry.COVER_REMOTE_URL, bean.coverRemoteUrl);
        values.put(PublishVideoBean.PublishVideoEntry.VIDEO_REMOTE_URL, bean.videoRemoteUrl);
        values.put(PublishVideoBean.PublishVideoEntry.CONTENT_TEXT, bean.contentText);
        values.put(PublishVideoBean.PublishVideoEntry.VIDEO_WIDTH, bean.videoWidth);
        values.put(PublishVideoBean.PublishVideoEntry.VIDEO_HEIGHT, bean.videoHeight);
        values.put(PublishVideoBean.PublishVideoEntry.VIDEO_DURATION, bean.videoDuration);
        values.put(PublishVideoBean.PublishVideoEntry.LATITUDE, bean.latitude);
        values.put(PublishVideoBean.PublishVideoEntry.LONGITUDE, bean.longitude);
        // locationJson, addressName and addressDesc have no default and may be null; ContentValues
        // keeps a null entry, which is stored as SQL NULL.
        values.put(PublishVideoBean.PublishVideoEntry.LOCATION_JSON, bean.locationJson);
        values.put(PublishVideoBean.PublishVideoEntry.ADDRESS_NAME, bean.addressName);
        values.put(PublishVideoBean.PublishVideoEntry.ADDRESS_DESC, bean.addressDesc);
        values.put(PublishVideoBean.PublishVideoEntry.TAGS, bean.tags);
        values.put(PublishVideoBean.PublishVideoEntry.TAGS_TYPE, bean.tagsType);
        values.put(PublishVideoBean.PublishVideoEntry.LAST_MODIFY_TIME, bean.lastModifyTime);
        values.put(PublishVideoBean.PublishVideoEntry.CREATE_TIME, bean.createTime);
        values.put(PublishVideoBean.PublishVideoEntry.PUBLISH_STATE, bean.publishState);

        return values;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor onto a
     * row first. getColumnIndexOrThrow throws IllegalArgumentException when a column is missing
     * from the query's projection, so the query must select every column used here. videoRotation
     * and bitData keep their defaults of 0.
     */
    public PublishVideoBean CursorToBean(Cursor cursor) throws IllegalArgumentException {
        PublishVideoBean bean = new PublishVideoBean();
        bean.draftId = cursor.getInt(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry._ID));
        // getString returns null for a NULL cell, so string fields read back can be null even
        // where the bean's default is an empty string.
        bean.coverLocalPath = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.COVER_LOCAL_PATH));
        bean.videoLocalPath = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.VIDEO_LOCAL_PATH));
        bean.coverRemoteUrl = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.COVER_REMOTE_URL));
        bean.videoRemoteUrl = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.VIDEO_REMOTE_URL));
        bean.contentText = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.CONTENT_TEXT));
        bean.videoWidth = cursor.getInt(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.VIDEO_WIDTH));
        bean.videoHeight = cursor.getInt(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.VIDEO_HEIGHT));
        bean.videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.VIDEO_DURATION));
        // Columns are looked up by name, so longitude coming before latitude in the create
        // statement has no effect here.
        bean.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.LATITUDE));
        bean.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.LONGITUDE));
        bean.locationJson = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.LOCATION_JSON));
        bean.addressName = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.ADDRESS_NAME));
        bean.addressDesc = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.ADDRESS_DESC));
        bean.tags = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.TAGS));
        bean.tagsType = cursor.getString(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.TAGS_TYPE));
        bean.lastModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.LAST_MODIFY_TIME));
        bean.createTime = cursor.getLong(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.CREATE_TIME));
        bean.publishState = cursor.getInt(cursor.getColumnIndexOrThrow(PublishVideoBean.PublishVideoEntry.PUBLISH_STATE));

        return bean;
    }

    /**
     * "if not exists" leaves an existing table untouched, so a column added to this statement
     * never reaches a table that already exists. SQLite gives the "long" columns numeric affinity,
     * and whole-number times stay integers.
     */
    public static final String getCreateTableSql() {
        String createTableSql = "create table if not exists "
                + PublishVideoBean.PublishVideoEntry.TABLE_NAME + " ("
                + PublishVideoBean.PublishVideoEntry._ID + " integer primary key autoincrement,"
                + PublishVideoBean.PublishVideoEntry.COVER_LOCAL_PATH + " text,"
                + PublishVideoBean.PublishVideoEntry.VIDEO_LOCAL_PATH + " text,"
                + PublishVideoBean.PublishVideoEntry.COVER_REMOTE_URL + " text,"
                + PublishVideoBean.PublishVideoEntry.VIDEO_REMOTE_URL + " text,"
                + PublishVideoBean.PublishVideoEntry.CONTENT_TEXT + " text,"
                + PublishVideoBean.PublishVideoEntry.VIDEO_WIDTH + " int,"
                + PublishVideoBean.PublishVideoEntry.VIDEO_HEIGHT + " int,"
                + PublishVideoBean.PublishVideoEntry.VIDEO_DURATION + " int,"
                + PublishVideoBean.PublishVideoEntry.LONGITUDE + " double,"
                + PublishVideoBean.PublishVideoEntry.LATITUDE + " double,"
                + PublishVideoBean.PublishVideoEntry.LOCATION_JSON + " text,"
                + PublishVideoBean.PublishVideoEntry.ADDRESS_NAME + " text,"
                + PublishVideoBean.PublishVideoEntry.ADDRESS_DESC + " text,"
                + PublishVideoBean.PublishVideoEntry.TAGS + " text,"
                + PublishVideoBean.PublishVideoEntry.TAGS_TYPE + " text,"
                + PublishVideoBean.PublishVideoEntry.LAST_MODIFY_TIME + " long,"
                + PublishVideoBean.PublishVideoEntry.CREATE_TIME + " long,"
                + PublishVideoBean.PublishVideoEntry.PUBLISH_STATE + " int)";
        return createTableSql;

    }

}
