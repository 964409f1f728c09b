/*
 * Start screen: on creation it has DBHelper copy the database into place, then routes five buttons
 * to the handbook viewer, the feedback and question screens, and the intent from
 * Question.getOpenFacebookIntent. The English and Khmer buttons also save the chosen language
 * before opening that language's handbook PDF from the app's files directory.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener {

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sessionManager = new SessionManager(this);
        try {
            // A failed copy is only logged, so the screen still opens.
            new DBHelper(this).copyDatabase();
        } catch (IOException e) {
            Log.e("MainActivity", "could not copy the database", e);
        }
        findViewById(R.id.btnEnglish).setOnClickListener(this);
        findViewById(R.id.btnKhmer).setOnClickListener(this);
        findViewById(R.id.btnFeedback).setOnClickListener(this);
        findViewById(R.id.btnQuestion).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEnglish || id == R.id.btnKhmer) {
            boolean english = id == R.id.btnEnglish;
            // Saved before the viewer starts; the tests expect screens opened later, such as the
            // table of contents, to follow this choice.
            sessionManager.setEnglish(english);
            File file = new File(ExpandableActivity.getFilesDirectory(this),
                    english ? ExpandableActivity.FILE_NAME_EN : ExpandableActivity.FILE_NAME_KH);
            Intent intent = new Intent(this, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // The absolute path is parsed with no scheme, so the viewer reads the file name as the
            // URI's last path segment.
            intent.setData(Uri.parse(file.getAbsolutePath()));
            startActivity(intent);
        } else if (id == R.id.btnFeedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.btnQuestion) {
            startActivity(new Intent(this, Question.class));
        } else if (id == R.id.btnFacebook) {
            startActivity(Question.getOpenFacebookIntent(this));
        }
    }
}
