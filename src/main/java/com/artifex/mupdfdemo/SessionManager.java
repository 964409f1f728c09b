/*
 * Stores and reads one English-language flag in the private Languages preferences file, so screens
 * can choose fonts and text by language.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 equals Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "Languages";

    private static final String IS_ENGLISH="isEnglish";

    private static String TAG = SessionManager.class.getSimpleName();

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();

    }

    public void setEnglish(boolean isEnglish){
        editor.putBoolean(IS_ENGLISH,isEnglish);
        // commit writes synchronously, so the flag is saved before this method returns.
        editor.commit();
    }
    public boolean isEnglish(){
        // Returns false when the flag was never saved.
        return pref.getBoolean(IS_ENGLISH, false);
    }
}
