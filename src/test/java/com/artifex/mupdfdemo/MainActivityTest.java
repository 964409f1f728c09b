/*
 * Robolectric tests of the start screen: creating it puts the database file in place, DBHelper can
 * open and close that database, and each button saves what it should and starts the right screen.
 * JUnit makes a new test instance per method, so each test gets a freshly built MainActivity.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startPutsTheDatabaseInPlaceWhenItIsMissing() {
        File db = new File(DBHelper.DBLOCATION + DBHelper.DATABASE_NAME);
        // The field's activity has already copied the file, so it is deleted first to show that a
        // new start copies it again.
        db.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(db.exists());
    }

    @Test
    public void dbHelperOpensAndClosesTheCopiedDatabase() {
        DBHelper helper = new DBHelper(main);
        helper.openDatabase();
        // mDatabase is read directly, and the query shows the copied file holds the Khmer child
        // contents table with three rows for chapter 2.
        Cursor cursor = helper.mDatabase.rawQuery("SELECT * FROM kh_child_contents WHERE chapter_no = 2", null);
        assertEquals(3, cursor.getCount());
        cursor.close();
        helper.closeDatabase();
        assertFalse(helper.mDatabase.isOpen());
    }

    @Test
    public void languageButtonsSaveTheLanguageAndOpenThatHandbook() {
        Intent english = click(R.id.btnEnglish);
        // A new SessionManager reads the choice back, so this checks the saved value and not state
        // held inside the activity.
        assertTrue(new SessionManager(main).isEnglish());
        assertEquals(MuPDFActivity.class.getName(), english.getComponent().getClassName());
        assertEquals("CustomsClearanceEN.pdf", english.getData().getLastPathSegment());

        Intent khmer = click(R.id.btnKhmer);
        assertFalse(new SessionManager(main).isEnglish());
        assertEquals("CustomsClearanceKH.pdf", khmer.getData().getLastPathSegment());
    }

    @Test
    public void otherButtonsOpenTheirScreens() {
        assertEquals(FeedbackActivity.class.getName(), click(R.id.btnFeedback).getComponent().getClassName());
        assertEquals(Question.class.getName(), click(R.id.btnQuestion).getComponent().getClassName());
        // The Facebook button is checked by its data URI, which must match the intent built by
        // Question.getOpenFacebookIntent.
        assertEquals(Question.getOpenFacebookIntent(main).getData(), click(R.id.btnFacebook).getData());
    }
}
