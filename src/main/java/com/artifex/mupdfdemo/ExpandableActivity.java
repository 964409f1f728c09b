/*
 * Shows the handbook's table of contents as an expandable list and opens the PDF viewer at a
 * chosen entry. initData picks English or Khmer from SessionManager and adds four chapter headers.
 * For each header it reads page@name strings from en_child_contents or kh_child_contents by
 * chapter_no into listHash, keyed by header text, and the adapter is built from those two
 * structures. A child tap splits off the page and starts MuPDFActivity on that language's PDF in
 * the directory from getFilesDirectory. It then finishes the viewer held in
 * MuPDFActivity.mupdfActivity and this activity.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableActivity extends Activity {
	private ExpandableListView listView;
	private ExpandableListAdapter listAdapter;
	private SessionManager sessionManager;
	private List<String> listDataHeader;
	private HashMap<String, List<String>> listHash;
	static final String FILE_NAME_KH = "CustomsClearanceKH.pdf";
    static final String FILE_NAME_EN = "CustomsClearanceEN.pdf";
	private DBHelper dbHelper;
	private TextView title;
	private ImageButton btnBack;
	private SQLiteDatabase mDatabase;
	private String fileName;

	/**
	 * Turns an id into nested two-digit directory names. A non-null id is zero-padded to ten
	 * digits and cut into five pairs, each followed by File.separator, so 12345 gives 0000012345
	 * and then 00/00/01/23/45/. A null id gives an empty string, so the loop never runs and the
	 * path is empty.
	 */
	public String getDirectoryPathById(Integer id) {
		String idString;
		if (id == null) {
			idString = "";
		} else {
			int idLength = 10;
			idString = String.format("%0" + idLength + "d", id);
		}
		String path = "";
		for (int i = 0; i <= idString.length() - 2; i = i + 2) {
			path = path + idString.substring(i, i + 2) + File.separator;
		}
		return path;
	}

	/**
	 * Prefers the app folder on external storage when it is mounted and can be prepared.
	 * Otherwise, including when getExternalFilesDir returns null, it falls back to the internal
	 * files directory.
	 */
	public static File getFilesDirectory(Context context) {
		File path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = getExternalFilesDir(context);
		}
		if (path == null) {
			path = context.getFilesDir();
		}
		return path;
	}

	private static File getExternalFilesDir(Context context) {
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		// Builds <external storage>/Android/data/<package name>/files by hand.
		File appFilesDir = new File(new File(dataDir, context.getPackageName()), "files");
		// Setup runs only when the folder is new. Failure to create it or its .nomedia marker
		// returns null so the caller falls back to internal storage, and an existing folder is
		// returned without checking for the marker.
		if (!appFilesDir.exists()) {
			if (!appFilesDir.mkdirs()) {
				return null;
			}
			try {
				// A .nomedia file tells the Android media scanner to skip this folder.
				new File(appFilesDir, ".nomedia").createNewFile();
			} catch(IOException e) {
				return null;
			}
		}
		return appFilesDir;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expandable_list_view);
		listView = (ExpandableListView)findViewById(R.id.lvHead);
		sessionManager = new SessionManager(getApplicationContext());
		title = (TextView)findViewById(R.id.title);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setColorFilter(Color.argb(255, 255, 255, 255));
		initData();
		listAdapter = new ExpandableListAdapter(this, listDataHeader, listHash);

		listView.setAdapter(listAdapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Children are stored as page@name strings, so split[0] is the page number even if
				// the name itself contains @.
				String txt = parent.getExpandableListAdapter().getChild(groupPosition, childPosition).toString();
				String [] split = txt.split("@");
				File fo = ExpandableActivity.getFilesDirectory(getApplicationContext());
				// fileName was set by initData to the PDF matching the language of the list.
				File fi = new File(fo, fileName);
				Uri uri = Uri.parse(fi.getAbsolutePath());
				Intent intent = new Intent(ExpandableActivity.this, MuPDFActivity.class);
				// The page goes as the String taken from the child text, e.g. 12 from 12@Scope.
				intent.putExtra("page", split[0]);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.putExtra("password", "encrypted PDF password");
				intent.putExtra("linkhighlight", true);
				intent.putExtra("idleenabled", false);
				intent.putExtra("horizontalscrolling", true);
				intent.putExtra("docname", "PDF document name");
				startActivity(intent);
				// Closes the viewer held in MuPDFActivity's static field and then this list, so
				// the newly started viewer is the one left open on the chosen page.
				MuPDFActivity.mupdfActivity.finish();
				ExpandableActivity.this.finish();
				return false;
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the slide animation applies to this activity's exit.
		overridePendingTransition(R.animator.slide_from_right, R.animator.slide_to_left);
	}
	/**
	 * Must run after title is bound in onCreate, since it sets the title text, and before the
	 * adapter is built from listDataHeader and listHash.
	 */
	private void initData() {

		listDataHeader = new ArrayList<String>();
		listHash = new HashMap<String, List<String>>();

		// The font is applied to the title only in the English branch.
		Typeface ubuntu = Typeface.createFromAsset(getAssets(), "fonts/ubuntu.ttf");
		if(sessionManager.isEnglish()){
			fileName = FILE_NAME_EN;
			title.setText("TABLE OF CONTENTS");
			title.setTypeface(ubuntu, Typeface.BOLD);
			//Adding header data
			listDataHeader.add("Chapter I: General Information");
			listDataHeader.add("Chapter II: Customs Procedures.");
			listDataHeader.add("Chapter III: Additional Procedures Based On Law And Regulations Under Other Ministries");
			listDataHeader.add("Appendix");

			//Adding child data
			mDatabase = SQLiteDatabase.openDatabase(dbHelper.DBLOCATION + dbHelper.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// The file is opened by absolute path just above. DBLOCATION and DATABASE_NAME are
			// static, so reading them through the dbHelper field needs no instance, and opening
			// throws SQLiteException if the file has not been copied yet.
			String query_chapter1 = "SELECT * FROM en_child_contents WHERE chapter_no = 1";
			Cursor cursor_chapter1 = mDatabase.rawQuery(query_chapter1, null);
			List<String> chapter1 = new ArrayList<String>();
			// moveToFirst is false on an empty result, so the chapter still gets an empty child
			// list. Each row becomes page@name, e.g. page 12 and name Scope give 12@Scope.
			if(cursor_chapter1.moveToFirst()){
				do{
					chapter1.add(cursor_chapter1.getInt(cursor_chapter1.getColumnIndex("page")) + "@" +
							cursor_chapter1.getString(cursor_chapter1.getColumnIndex("name")));
				}while(cursor_chapter1.moveToNext());
			}
			cursor_chapter1.close();
			// Children are keyed by header text, pairing header index 0 with chapter_no 1. The
			// same index-to-chapter pairing holds for chapters 2 to 4.
			listHash.put(listDataHeader.get(0), chapter1);

			String query_chapter2 = "SELECT * FROM en_child_contents WHERE chapter_no = 2";
			Cursor cursor_chapter2 = mDatabase.rawQuery(query_chapter2, null);
			List<String> chapter2 = new ArrayList<String>();
			if(cursor_chapter2.moveToFirst()){
				do{
					chapter2.add(cursor_chapter2.getInt(cursor_chapter2.getColumnIndex("page")) + "@" +
							cursor_chapter2.getString(cursor_chapter2.getColumnIndex("name")));
				}while(cursor_chapter2.moveToNext());
			}
			cursor_chapter2.close();
			listHash.put(listDataHeader.get(1), chapter2);

			String query_chapter3 = "SELECT * FROM en_child_contents WHERE chapter_no = 3";
			Cursor cursor_chapter3 = mDatabase.rawQuery(query_chapter3, null);
			List<String> chapter3 = new ArrayList<String>();
			if(cursor_chapter3.moveToFirst()){
				do{
					chapter3.add(cursor_chapter3.getInt(cursor_chapter3.getColumnIndex("page")) + "@" +
							cursor_chapter3.getString(cursor_chapter3.getColumnIndex("name")));
				}while(cursor_chapter3.moveToNext());
			}
			cursor_chapter3.close();
			listHash.put(listDataHeader.get(2), chapter3);

			String query_chapter4 = "SELECT * FROM en_child_contents WHERE chapter_no = 4";
			Cursor cursor_chapter4 = mDatabase.rawQuery(query_chapter4, null);
			List<String> chapter4 = new ArrayList<String>();
			if(cursor_chapter4.moveToFirst()){
				do{
					chapter4.add(cursor_chapter4.getInt(cursor_chapter4.getColumnIndex("page")) + "@" +
							cursor_chapter4.getString(cursor_chapter4.getColumnIndex("name")));
				}while(cursor_chapter4.moveToNext());
			}
			cursor_chapter4.close();
			listHash.put(listDataHeader.get(3), chapter4);

		}
		else{
			// Mirrors the English branch with kh_child_contents. Headers are added in the same
			// order, so the same index-to-chapter_no pairing applies.
			fileName = FILE_NAME_KH;
			title.setText("\u1798\u17b6\u178f\u17b7\u1780\u17b6");
			//Adding header data
			listDataHeader.add("\u1787\u17c6\u1796\u17bc\u1780 \u17e1 \u17d6 \u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1791\u17bc\u1791\u17c5");
			listDataHeader.add("\u1787\u17c6\u1796\u17bc\u1780 \u17e2 \u17d6 \u1793\u17b8\u178f\u17b7\u179c\u17b7\u1792\u17b8\u1782\u1799");
			listDataHeader.add("\u1787\u17c6\u1796\u17bc\u1780 \u17e3 \u17d6 \u1793\u17b8\u178f\u17b7\u179c\u17b7\u1792\u17b8\u1795\u17d2\u179f\u17c1\u1784\u1791\u17c0\u178f\u17a2\u1793\u17bb\u179b\u17c4\u1798\u178f\u17b6\u1798\u1785\u17d2\u1794\u17b6\u1794\u17cb\u1793\u17b7\u1784\u1794\u1791\u1794\u17d2\u1794\u1789\u17d2\u1789\u178f\u17d2\u178f\u17b7\u179a\u1794\u179f\u17cb\u1780\u17d2\u179a\u179f\u17bd\u1784\u1796\u17b6\u1780\u17cb\u1796\u17d0\u1793\u17d2\u1792");
			listDataHeader.add("\u17a7\u1794\u179f\u1798\u17d2\u1796\u17d0\u1793\u17d2\u1792");

			mDatabase = SQLiteDatabase.openDatabase(dbHelper.DBLOCATION + dbHelper.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			//Adding child data
			String query_chapter1 = "SELECT * FROM kh_child_contents WHERE chapter_no = 1";
			Cursor cursor_chapter1 = mDatabase.rawQuery(query_chapter1, null);
			List<String> chapter1 = new ArrayList<String>();
			if(cursor_chapter1.moveToFirst()){
				do{
					chapter1.add(cursor_chapter1.getInt(cursor_chapter1.getColumnIndex("page")) + "@" +
							cursor_chapter1.getString(cursor_chapter1.getColumnIndex("name")));
				}while(cursor_chapter1.moveToNext());
			}
			cursor_chapter1.close();
			listHash.put(listDataHeader.get(0), chapter1);

			String query_chapter2 = "SELECT * FROM kh_child_contents WHERE chapter_no = 2";
			Cursor cursor_chapter2 = mDatabase.rawQuery(query_chapter2, null);
			List<String> chapter2 = new ArrayList<String>();
			if(cursor_chapter2.moveToFirst()){
				do{
					chapter2.add(cursor_chapter2.getInt(cursor_chapter2.getColumnIndex("page")) + "@" +
							cursor_chapter2.getString(cursor_chapter2.getColumnIndex("name")));
				}while(cursor_chapter2.moveToNext());
			}
			cursor_chapter2.close();
			listHash.put(listDataHeader.get(1), chapter2);

			String query_chapter3 = "SELECT * FROM kh_child_contents WHERE chapter_no = 3";
			Cursor cursor_chapter3 = mDatabase.rawQuery(query_chapter3, null);
			List<String> chapter3 = new ArrayList<String>();
			if(cursor_chapter3.moveToFirst()){
				do{
					chapter3.add(cursor_chapter3.getInt(cursor_chapter3.getColumnIndex("page")) + "@" +
							cursor_chapter3.getString(cursor_chapter3.getColumnIndex("name")));
				}while(cursor_chapter3.moveToNext());
			}
			cursor_chapter3.close();
			listHash.put(listDataHeader.get(2), chapter3);

			String query_chapter4 = "SELECT * FROM kh_child_contents WHERE chapter_no = 4";
			Cursor cursor_chapter4 = mDatabase.rawQuery(query_chapter4, null);
			List<String> chapter4 = new ArrayList<String>();
			if(cursor_chapter4.moveToFirst()){
				do{
					chapter4.add(cursor_chapter4.getInt(cursor_chapter4.getColumnIndex("page")) + "@" +
							cursor_chapter4.getString(cursor_chapter4.getColumnIndex("name")));
				}while(cursor_chapter4.moveToNext());
			}
			cursor_chapter4.close();
			listHash.put(listDataHeader.get(3), chapter4);

		}
		// Closes the database opened in whichever branch ran, after all its cursors are closed.
		mDatabase.close();

	}
}
