package com.pelroro.smstemplates.db.utils;

import android.database.Cursor;

public class CursorUtils {

    private CursorUtils() {
    }

    /**
     * The named column of the cursor's current row; a missing column throws
     * IllegalArgumentException.
     */
    public static int getInt(String column, Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static String getString(String column, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
