/*
 * Stores video publish drafts in one SQLite table, tb_videoDraft, through a single process-wide
 * helper. PublishVideoDraftHelper supplies the table's creation SQL and turns beans into rows and
 * cursors back into beans. Every operation takes the class lock, opens the database, works, and
 * closes the database and any cursor in a finally block, so callers never hold a connection.
 * insert, insertList, delete and deleteAll then notify observers under notify_videoDraftChange,
 * even when the write failed. Errors are caught and printed; callers get -1, 0, null or an empty
 * list instead of an exception.
 */
package amodule.main.db;

import acore.override.helper.ObserverManager;

import amodule.main.db.video.PublishVideoBean;
import amodule.main.db.video.PublishVideoDraftHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PublishDraftDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "publishDraft.db";

    /**
     * Rows per page in queryByPage.
     */
    private static final int PAGE_SIZE = 10;

    private static volatile PublishDraftDBHelper instance;

    private PublishVideoDraftHelper draftHelper;

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static PublishDraftDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PublishDraftDBHelper.class) {
                if (instance == null) {
                    instance = new PublishDraftDBHelper(context);
                }
            }
        }
        return instance;
    }

    private PublishDraftDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        draftHelper = new PublishVideoDraftHelper();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(PublishVideoDraftHelper.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Passes on to the default, which refuses a downgrade by throwing SQLiteException.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row or an exception is thrown.
     */
    public long insert(PublishVideoBean bean) {
        long newId;
        SQLiteDatabase db = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                db = getWritableDatabase();
                newId = db.insert("tb_videoDraft", null, draftHelper.BeanToContentValue(bean));
            } catch (Exception e) {
                e.printStackTrace();
                newId = -1;
            } finally {
                closeDatabase(db);
                ObserverManager.notify("notify_videoDraftChange", "", "");
            }
        }
        return newId;
    }

    /**
     * All beans go through one opened database but not in a transaction: an exception stops the
     * loop and rows inserted before it stay. No per-row result is returned.
     */
    public void insertList(List<PublishVideoBean> list) {
        SQLiteDatabase db = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                db = getWritableDatabase();
                for (PublishVideoBean bean : list) {
                    db.insert("tb_videoDraft", null, draftHelper.BeanToContentValue(bean));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
                ObserverManager.notify("notify_videoDraftChange", "", "");
            }
        }
    }

    @Nullable
    public PublishVideoBean queryLast() {
        PublishVideoBean video = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                db = getReadableDatabase();
                // Newest draft by lastModifyTime, or null when the table is empty or the query
                // fails.
                cursor = db.rawQuery("select * from tb_videoDraft order by lastModifyTime desc limit 1 offset 0", null);
                if (cursor.moveToFirst()) {
                    video = draftHelper.CursorToBean(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return video;
        }
    }

    @Nullable
    public PublishVideoBean queryById(int draftId) {
        // Negative ids, such as -1, skip the query and return null; update relies on this to
        // insert instead.
        if (draftId > -1) {
            List<PublishVideoBean> list = queryById(new int[] {draftId});
            return list.isEmpty() ? null : list.get(0);
        }
        return null;
    }

    @NonNull
    public List<PublishVideoBean> queryById(@NonNull int[] draftIds) {
        List<PublishVideoBean> videoList = new ArrayList<>();
        String[] arg;
        StringBuilder placeholders = new StringBuilder();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                arg = new String[draftIds.length];
                // For ids {3, 8} this builds "?,?" with args "3" and "8", so the ids are bound
                // rather than written into the SQL.
                for (int i = 0; i < arg.length; i++) {
                    arg[i] = String.valueOf(draftIds[i]);
                    // one placeholder per id
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                db = getReadableDatabase();
                cursor = db.rawQuery("select * from tb_videoDraft where _id in (" + placeholders + ")", arg);
                if (cursor.moveToFirst()) {
                    do {
                        // Rows come back in no promised order, not necessarily that of draftIds;
                        // ids with no row are simply absent from the list.
                        videoList.add(draftHelper.CursorToBean(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return videoList;
        }
    }

    @NonNull
    public List<PublishVideoBean> queryByPage(int pageIndex) {
        List<PublishVideoBean> videoList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                db = getReadableDatabase();
                // Pages start at 1: page 1 uses offset 0, page 3 uses offset 20, newest first.
                cursor = db.rawQuery("select * from tb_videoDraft order by lastModifyTime desc limit " + PAGE_SIZE + " offset " + (pageIndex - 1) * PAGE_SIZE, null);
                if (cursor.moveToFirst()) {
                    do {
                        videoList.add(draftHelper.CursorToBean(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return videoList;
        }
    }

    /**
     * Upsert keyed on draftId. The lock is reentrant, so the nested queryById and insert calls
     * take it again on the same thread. Example: a bean with draftId -1 finds no row, is inserted
     * as row 7, gets draftId 7 and 7 is returned. A bean whose row exists is rewritten, and the
     * number of changed rows, normally 1, is returned.
     */
    public long update(PublishVideoBean bean) {
        synchronized (PublishDraftDBHelper.class) {
            PublishVideoBean video = queryById(bean.draftId);
            if (video == null) {
                long newId = insert(bean);
                if (newId != -1) {
                    bean.draftId = (int) newId;
                }
                return newId;
            } else {
                ContentValues contentValues = draftHelper.BeanToContentValue(bean);
                return updateRow(contentValues);
            }
        }
    }

    private int updateRow(ContentValues contentValues) {
        synchronized (PublishDraftDBHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The row is picked by the _id entry of the values themselves, so they must carry
                // the draft's id; 0 is returned on failure.
                return db.update("tb_videoDraft", contentValues, "_id=?", new String[]{String.valueOf(contentValues.getAsInteger("_id"))});
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                closeDatabase(db);
            }
        }
    }

    public int delete(int draftId) {
        return delete(new int[] {draftId});
    }

    /**
     * Returns how many rows were removed, 0 on error; ids with no row are skipped silently.
     */
    public int delete(@NonNull int[] draftIds) {
        synchronized (PublishDraftDBHelper.class) {
            int deletedRowCount;
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String[] arg = new String[draftIds.length];
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < arg.length; i++) {
                    arg[i] = String.valueOf(draftIds[i]);
                    // one placeholder per id
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                deletedRowCount = db.delete("tb_videoDraft", "_id in (" + placeholders + ")", arg);
            } catch (Exception e) {
                e.printStackTrace();
                deletedRowCount = 0;
            } finally {
                closeDatabase(db);
                ObserverManager.notify("notify_videoDraftChange", "", "");
            }
            return deletedRowCount;
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                db = getWritableDatabase();
                db.execSQL("delete from tb_videoDraft");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
                ObserverManager.notify("notify_videoDraftChange", "", "");
            }
        }
    }

    /**
     * Counts rows by reading every _id; returns 0 when the query fails.
     */
    public int draftSize() {
        int size = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (PublishDraftDBHelper.class) {
            try {
                db = getReadableDatabase();
                cursor = db.rawQuery("select _id from tb_videoDraft", null);
                cursor.moveToFirst();
                size = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
        }
        return size;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Closing after each call means the next getWritableDatabase or getReadableDatabase call opens
     * the database again.
     */
    private void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }
}
