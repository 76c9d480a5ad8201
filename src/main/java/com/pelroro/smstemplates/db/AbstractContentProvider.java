/*
 * Serves query, insert, update and delete for a single table through Android's ContentResolver;
 * each subclass fixes the table, the URI matcher and the MIME path. Every call uses the one
 * SQLiteDatabase held by the injected factory, which onCreate opens if it is not open yet. A row
 * URI becomes an _id filter merged into the caller's own selection. Each write notifies observers
 * of the given URI, the same URI query registers its cursors on, so those cursors see the change.
 */
package com.pelroro.smstemplates.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pelroro.smstemplates.OurApp;
import com.pelroro.smstemplates.db.sqlite.SQLiteDatabaseFactory;

import javax.inject.Inject;

/**
 * A provider over one table of the app's database. Matcher code 10 is the whole table and 20 one
 * row by its _id; any other URI throws IllegalArgumentException.
 */
public abstract class AbstractContentProvider extends ContentProvider {

    /**
     * The subclass's UriMatcher must map its URIs to these two codes; any other match is rejected.
     */
    protected static final int ALL_ROWS = 10;
    protected static final int ONE_ROW = 20;

    @Inject
    SQLiteDatabaseFactory databaseFactory;

    private final String tableName;
    private final UriMatcher uriMatcher;
    private final String basePath;

    protected AbstractContentProvider(String tableName, UriMatcher uriMatcher, String basePath) {
        this.tableName = tableName;
        this.uriMatcher = uriMatcher;
        this.basePath = basePath;
    }

    /**
     * The factory is the graph's one instance, so the first provider created (both are created on
     * the main thread) opens the database and the other shares it.
     */
    @Override
    public boolean onCreate() {
        ((OurApp) getContext().getApplicationContext()).inject(this);
        if (databaseFactory.getDatabase() == null) {
            try {
                databaseFactory.init(getContext(), true, true);
            } catch (PackageManager.NameNotFoundException e) {
                // onCreate cannot throw checked exceptions, so the failure is rethrown unchecked
                // and the provider's creation fails.
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private SQLiteDatabase database() {
        return databaseFactory.getDatabase();
    }

    /**
     * An _id URI adds "_id = ?" to the caller's selection, with the id as the first argument.
     */
    private String selection(Uri uri, String selection) {
        switch (uriMatcher.match(uri)) {
            case ALL_ROWS:
                return selection;
            case ONE_ROW:
                return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private String[] selectionArgs(Uri uri, String[] selectionArgs) {
        if (uriMatcher.match(uri) != ONE_ROW) {
            return selectionArgs;
        }
        // For example, .../5 with the args {"x"} gives {"5", "x"}, matching the placeholder order
        // that selection() builds; null args give just {"5"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = database().query(tableName, projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
        // Ties the cursor to the URI, so the notifyChange in insert, update and delete makes the
        // cursor report a change.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ALL_ROWS:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + basePath;
            case ONE_ROW:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + basePath;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Rows are inserted through the table's URI only.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ALL_ROWS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // insertOrThrow throws SQLException on failure instead of returning -1, so the returned
        // URI carries a real row id.
        long id = database().insertOrThrow(tableName, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(tableName, values, selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        // Observers are notified even when no row changed.
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(tableName, selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }
}
