/*
 * Content provider for the messages table. It registers URIs for the whole list and for one
 * message addressed by numeric id. The table name, matcher and path go to AbstractContentProvider,
 * and this class defines no request handling of its own.
 */
package com.pelroro.smstemplates.sync;

import android.content.UriMatcher;
import android.net.Uri;

import com.pelroro.smstemplates.content.ContentProviderUtils;
import com.pelroro.smstemplates.db.AbstractContentProvider;

public class SmsContentProvider extends AbstractContentProvider {

    private static final String BASE_PATH = "messages";
    /**
     * Public, unlike the categories authority, so other components can address this provider
     * directly.
     */
    public static final String AUTHORITY =
            ContentProviderUtils.buildAuthority("com.pelroro.smstemplates", "", BASE_PATH);
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    public static final String TABLE_NAME = "T_MESSAGES";
    public static final String MESSAGE_COLUMN = "MESSAGE";
    public static final String CATEGORY_COLUMN = "CAT_ID";
    public static final String ISNEW_COLUMN = "IS_NEW";
    public static final String ISFAV_COLUMN = "IS_FAV";

    /**
     * The static initializer fills this once, before any instance passes it to the superclass.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // ALL_ROWS is the full messages list; ONE_ROW is a single message addressed by a numeric
        // id appended to the path.
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ALL_ROWS);
        uriMatcher.addURI(AUTHORITY, BASE_PATH + "/#", ONE_ROW);
    }

    public SmsContentProvider() {
        super(TABLE_NAME, uriMatcher, BASE_PATH);
    }
}
