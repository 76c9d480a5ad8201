/*
 * Content provider for the categories table. It registers one URI for the whole collection and one
 * for a single row, under an authority built from the package name and base path. The table name,
 * matcher and path go to AbstractContentProvider, and this class defines no request handling of
 * its own.
 */
package com.pelroro.smstemplates.sync;

import android.content.UriMatcher;
import android.net.Uri;

import com.pelroro.smstemplates.content.ContentProviderUtils;
import com.pelroro.smstemplates.db.AbstractContentProvider;

public class CatContentProvider extends AbstractContentProvider {

    /**
     * Column-name constants let other code name these columns without repeating the string
     * literals.
     */
    public static final String TABLE_NAME = "T_CAT";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String ICON_COLUMN = "ICON";
    public static final String COLOR_COLUMN = "COLOR";
    public static final String ISNEW_COLUMN = "ISNEW";

    private static final String BASE_PATH = "categories";
    private static final String AUTHORITY =
            ContentProviderUtils.buildAuthority("com.pelroro.smstemplates", "", BASE_PATH);
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    /**
     * Static, so one matcher is shared by every instance; the static block fills it before any
     * constructor passes it to the superclass.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // ALL_ROWS matches the whole categories collection; ONE_ROW matches one row whose last
        // path segment is numeric, since '#' accepts digits only.
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ALL_ROWS);
        uriMatcher.addURI(AUTHORITY, BASE_PATH + "/#", ONE_ROW);
    }

    public CatContentProvider() {
        super(TABLE_NAME, uriMatcher, BASE_PATH);
    }

}
