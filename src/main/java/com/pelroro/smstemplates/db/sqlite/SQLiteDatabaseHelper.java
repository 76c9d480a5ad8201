/*
 * Builds the two tables when the database file is first made and loads every category and message
 * into them from a bundled JSON asset. On a version bump it drops both tables and loads them
 * again. readData hands the whole file to onCreate as one string.
 */
package com.pelroro.smstemplates.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Creates T_CAT and T_MESSAGES and fills them from assets/messages.json: categories get _id 1 to N
 * in file order, each with its messages.
 */
public class SQLiteDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATA_FILE = "messages.json";

    /**
     * Kept so onCreate, which receives only the database, can reach the assets.
     */
    private final Context context;

    public SQLiteDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE T_CAT (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT NOT NULL,"
                + " ICON TEXT, COLOR TEXT, ISNEW INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE T_MESSAGES (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " MESSAGE TEXT NOT NULL, CAT_ID INTEGER NOT NULL REFERENCES T_CAT(_id),"
                + " IS_NEW INTEGER NOT NULL DEFAULT 0, IS_FAV INTEGER NOT NULL DEFAULT 0)");
        // A missing title, icon, color or messages key throws JSONException. SQLiteOpenHelper runs
        // onCreate inside a transaction, so the throw leaves no half-filled tables.
        try {
            JSONArray categories = new JSONArray(readData());
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("TITLE", category.getString("title"));
                values.put("ICON", category.getString("icon"));
                values.put("COLOR", category.getString("color"));
                // For example, two categories with three messages in the first give T_CAT ids 1
                // and 2, plus three T_MESSAGES rows with CAT_ID 1.
                long catId = db.insertOrThrow("T_CAT", null, values);
                JSONArray messages = category.getJSONArray("messages");
                for (int j = 0; j < messages.length(); j++) {
                    ContentValues message = new ContentValues();
                    message.put("MESSAGE", messages.getString(j));
                    message.put("CAT_ID", catId);
                    db.insertOrThrow("T_MESSAGES", null, message);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    private String readData() throws IOException {
        try (InputStream in = context.getAssets().open(DATA_FILE);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole file. An empty
            // file throws NoSuchElementException, which the catch in onCreate does not take.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * The data ships with the app, so a new version starts again from it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // T_MESSAGES goes first because it refers to T_CAT; any favourites stored in IS_FAV are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS T_MESSAGES");
        db.execSQL("DROP TABLE IF EXISTS T_CAT");
        onCreate(db);
    }
}
