/*
 * Exercises the category and message providers through the application's ContentResolver. It
 * covers full and single-row reads, selections, favourite updates with observer notices, insert
 * and delete, MIME types, rejected URIs and the rule that a message must name an existing
 * category. The helpers query and column turn a cursor into the string values of one column in row
 * order and close it afterwards. The tests that change data put it back before they finish.
 */
package com.pelroro.smstemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import com.pelroro.smstemplates.sync.CatContentProvider;
import com.pelroro.smstemplates.sync.SmsContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The two providers as the manifest registers them, through the content resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * The resolver comes from the application, so calls reach the providers the app registers.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri messages = SmsContentProvider.CONTENT_URI;

    /**
     * Reads each remaining row's value with getString, in cursor order, then closes the cursor so
     * callers need not. A missing column throws from getColumnIndexOrThrow.
     */
    private List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    private List<String> query(Uri uri, String column, String selection, String... args) {
        // No projection and no sort order are passed. An empty args array is sent as null
        // selection arguments, so a plain query(categories, "_id", null) passes null for both
        // selection and arguments.
        return column(resolver.query(uri, null, selection, args.length == 0 ? null : args, null), column);
    }

    @Test
    public void allCategoriesInIdOrderWithTitlesIconsAndColours() throws Exception {
        Uri categories = CatContentProvider.CONTENT_URI;
        // Ids come back as strings, and the providers must return them in id order, 1 to 5.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), query(categories, "_id", null));
        assertEquals(Arrays.asList("Love", "Friendship", "Birthday", "Good Morning", "Thanks"),
                query(categories, "TITLE", null));
        assertEquals(Arrays.asList("#C62828", "#1565C0", "#6A1B9A", "#EF6C00", "#2E7D32"),
                query(categories, "COLOR", null));
        // Every ICON value must name a file in the assets folder "faces". The icon name is the
        // failure message, so a bad row names itself.
        List<String> faces = Arrays.asList(RuntimeEnvironment.getApplication().getAssets().list("faces"));
        for (String icon : query(categories, "ICON", null)) {
            assertTrue(icon, faces.contains(icon));
        }
    }

    @Test
    public void messagesOfOneCategoryMatchItsCount() {
        // R.array.Counts holds message counts in category order, so the 1-based id cat reads
        // counts[cat - 1]. For example, category 1 reads counts[0].
        String[] counts = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Counts);
        for (int cat = 1; cat <= counts.length; cat++) {
            List<String> catIds = query(messages, "CAT_ID", "CAT_ID = " + cat);
            assertEquals(Integer.parseInt(counts[cat - 1]), catIds.size());
            // Each CAT_ID must equal the loop's id, so the selection let no other category
            // through.
            assertTrue(catIds.stream().allMatch(String.valueOf(cat)::equals));
        }
    }

    @Test
    public void messagesStartingWithAWord() {
        // "Happy%" is a prefix pattern bound through the ? placeholder. Exactly two stored
        // messages match it, and "Zebra%" matches none.
        List<String> found = query(messages, "MESSAGE", "MESSAGE LIKE ?", "Happy%");
        assertEquals(2, found.size());
        assertTrue(found.stream().allMatch(m -> m.startsWith("Happy")));
        assertEquals(0, query(messages, "MESSAGE", "MESSAGE LIKE ?", "Zebra%").size());
    }

    @Test
    public void favouriteSetAndClearedOnOneRowAndObserversAreTold() {
        List<Uri> changes = new ArrayList<>();
        // notifyForDescendants is true, so a notice sent on a row URI under the messages URI is
        // also recorded.
        resolver.registerContentObserver(messages, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues fav = new ContentValues();
        fav.put("IS_FAV", 1);
        // The update goes to the collection URI with an _id selection and must change exactly row
        // 3.
        assertEquals(1, resolver.update(messages, fav, "_id = ?", new String[]{"3"}));
        assertEquals(Arrays.asList("3"), query(messages, "_id", "IS_FAV = 1"));
        // Each update must send exactly one notice, so the count reaches 1 here and 2 after
        // clearing the flag.
        assertEquals(1, changes.size());

        fav.put("IS_FAV", 0);
        assertEquals(1, resolver.update(messages, fav, "_id = ?", new String[]{"3"}));
        assertEquals(0, query(messages, "_id", "IS_FAV = 1").size());
        assertEquals(2, changes.size());
    }

    @Test
    public void oneRowByUriInsertAndDelete() {
        // Appending id 2 to the categories URI reads that single category row.
        assertEquals(Arrays.asList("Friendship"),
                query(ContentUris.withAppendedId(CatContentProvider.CONTENT_URI, 2), "TITLE", null));

        ContentValues values = new ContentValues();
        values.put("MESSAGE", "See you soon.");
        values.put("CAT_ID", 2);
        // The insert returns the new row's URI, whose last path segment is the new _id; the next
        // two lines check that against the row found by text.
        Uri row = resolver.insert(messages, values);
        assertEquals(Arrays.asList("See you soon."), query(row, "MESSAGE", null));
        assertEquals(Arrays.asList(row.getLastPathSegment()), query(messages, "_id", "MESSAGE LIKE ?", "See you%"));

        // A delete on the row URI with no selection must remove just that row, so the same URI
        // then reads nothing.
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, query(row, "MESSAGE", null).size());
    }

    @Test
    public void rulesOfTheUris() {
        // A selection on an _id URI narrows that row; it never widens to others.
        Uri first = ContentUris.withAppendedId(messages, 1);
        assertEquals(Arrays.asList("1"), query(first, "_id", "CAT_ID = ?", "1"));
        assertEquals(0, query(first, "_id", "CAT_ID = ?", "2").size());

        // The collection URI and the single-row URI must report different MIME types: dir for the
        // list, item for one row.
        assertEquals("vnd.android.cursor.dir/messages", resolver.getType(messages));
        assertEquals("vnd.android.cursor.item/categories",
                resolver.getType(ContentUris.withAppendedId(CatContentProvider.CONTENT_URI, 1)));

        // "messages/all" matches no provider pattern, so the query must throw
        // IllegalArgumentException. Catching it lets the test go on.
        Uri unknown = messages.buildUpon().appendPath("all").build();
        try {
            resolver.query(unknown, null, null, null, null);
            fail("unknown URI answered");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An insert is only accepted on the collection URI; on a row URI it must throw
            // IllegalArgumentException.
            resolver.insert(first, new ContentValues());
            fail("insert on an _id URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void messagesMustReferToACategory() {
        ContentValues values = new ContentValues();
        values.put("MESSAGE", "Orphan");
        // The stored category ids run from 1 to 5, so CAT_ID 99 must be refused by a SQLite
        // constraint rather than stored.
        values.put("CAT_ID", 99);
        try {
            resolver.insert(messages, values);
            fail("message without a category inserted");
        } catch (SQLiteConstraintException expected) {
        }
    }
}
