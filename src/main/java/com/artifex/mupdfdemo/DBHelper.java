package com.artifex.mupdfdemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public SQLiteDatabase mDatabase;
    private Context mContext;
    public static final String DBLOCATION = "/data/data/com.gdce.customsclearance/databases";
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
    public void onUpgrade(SQLiteDatabase db, int oldVision, int newVision) {
        onCreate(db);
    }

    public void openDatabase() throws SQLiteException {
        String dbpath = DBLOCATION + DATABASE_NAME;
        mDatabase = SQLiteDatabase.openDatabase(dbpath,null,SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() throws SQLiteException {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

}
