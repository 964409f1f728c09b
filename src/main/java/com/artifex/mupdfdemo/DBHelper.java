/*
 * Keeps a prebuilt SQLite file at a fixed absolute path: copyDatabase copies it from the assets
 * once, openDatabase opens it read-write into the public mDatabase field, and closeDatabase closes
 * it. onCreate creates nothing, so copyDatabase must run before openDatabase, which fails on a
 * missing file.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

    public SQLiteDatabase mDatabase;
    private Context mContext;
    /**
     * Used as-is by openDatabase and copyDatabase, not the location SQLiteOpenHelper resolves from
     * DATABASE_NAME.
     */
    public static final String DBLOCATION = "/data/data/com.gdce.customsclearance/databases/";
    public static final String DATABASE_NAME = "customs_clearance.db";
    private static final int DATABASE_VERSION = 1 ;

    public DBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the empty onCreate, so a version change leaves the copied file untouched.
        onCreate(db);
    }

    public void openDatabase() throws SQLiteException {
        String dbpath = DBLOCATION + DATABASE_NAME;
        mDatabase = SQLiteDatabase.openDatabase(dbpath,null,SQLiteDatabase.OPEN_READWRITE);
    }

    // Puts the handbook's database from the assets in place when it is not there yet
    public void copyDatabase() throws IOException {
        File dbFile = new File(DBLOCATION + DATABASE_NAME);
        // Only existence is checked, so a file already in place is never replaced by the asset.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(DATABASE_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    public void closeDatabase() throws SQLiteException {
        // mDatabase is null until openDatabase succeeds, so closing first does nothing.
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

}
