/*
 * Reads quotes from a prebuilt SQLite file rather than one the helper builds: onCreate and
 * onUpgrade do nothing, and every read opens the file directly by path instead of through the
 * helper's own connection. Each read method returns a live Cursor whose connection stays in the db
 * field until closeDatabase, so a caller closes the cursor first and then calls closeDatabase.
 */
package com.welvirix.lovequotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reads the quotes table of vadan.db, the file that the fragments copy from assets. Every read
 * gives columns 0 to 9 as num, id, like, status, category, img, title, date, uname, uid.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vadan.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * like is quoted because LIKE is an SQL keyword and would not parse as a column name.
     */
    private static final String SELECT =
            "SELECT num, id, \"like\", status, category, img, title, date, uname, uid FROM quotes";

    private Context context;
    private SQLiteDatabase db;

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table comes with the asset copied over this file.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every quote. */
    public Cursor readAllData() {
        return query(SELECT + " ORDER BY num");
    }

    /** The love quotes. */
    public Cursor readAllData1() {
        return query(SELECT + " WHERE category = ? ORDER BY num", "love");
    }

    /** The heartbreak quotes. */
    public Cursor readAllData2() {
        return query(SELECT + " WHERE category = ? ORDER BY num", "heartbreak");
    }

    /** The quote whose num is given; no row when none matches. */
    public Cursor readData(String num) {
        // num must not be null: rawQuery rejects a null bind argument.
        return query(SELECT + " WHERE num = ?", num);
    }

    /**
     * Each read opens the file read-only, so nothing is written into the copy of the asset.
     */
    private Cursor query(String sql, String... args) {
        // The file must already be at the database path; a read-only open does not create it and
        // throws when it is absent.
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The cursor reads rows lazily as it moves, so db has to stay open until the cursor is
        // finished with.
        return db.rawQuery(sql, args);
    }

    /** Closes the connection of the last read and the helper's own. */
    public void closeDatabase() {
        if (db != null) {
            db.close();
        }
        // close() is SQLiteOpenHelper's and only closes a connection the helper itself opened,
        // which the reads above never use.
        close();
    }
}
