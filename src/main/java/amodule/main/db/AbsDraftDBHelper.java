/*
 * Converts one draft bean type to and from a database row: cursor in, ContentValues out.
 */
package amodule.main.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class AbsDraftDBHelper<T extends PublishDraftBaseBean> {
    public abstract T CursorToBean(Cursor cursor);

    public abstract ContentValues BeanToContentValue(T bean);
}
