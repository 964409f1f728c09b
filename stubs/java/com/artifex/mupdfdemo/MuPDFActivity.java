// Stand-in for the MuPDF viewer (a PDF renderer, not rebuilt here): it shows which document
// and which page it was asked for, and opens the table of contents like the real viewer.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    public static MuPDFActivity mupdfActivity;
    TextView document;
    Button contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mupdfActivity = this;
        String page = getIntent().getStringExtra("page");
        document = new TextView(this);
        document.setText(getIntent().getData().getLastPathSegment() + ", page " + (page == null ? "1" : page));
        contents = new Button(this);
        contents.setText(R.string.contents);
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MuPDFActivity.this, ExpandableActivity.class));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(document);
        layout.addView(contents);
        setContentView(layout);
    }
}
