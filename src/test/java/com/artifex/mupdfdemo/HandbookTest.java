/*
 * Robolectric tests that walk the handbook from the start screen through the viewer and the table
 * of contents to a chosen section, in English and in Khmer. Each step builds the next activity
 * from the intent the previous one started, so the tests check both what the intents carry and
 * what the screens they open show.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The launcher opens the viewer, the viewer the table of contents, the table a page
@RunWith(RobolectricTestRunner.class)
public class HandbookTest {

    /**
     * Set by openContents and read by tapSection, which checks that this viewer is closed once a
     * section is picked.
     */
    private MuPDFActivity viewer;

    private ExpandableActivity openContents(int languageButton, String file) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(languageButton).performClick();
        // The intent from the language button carries the PDF path, so the viewer shows that file
        // at page 1 when no page extra is given.
        viewer = Robolectric.buildActivity(MuPDFActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(file + ", page 1", viewer.document.getText().toString());
        assertEquals(viewer, MuPDFActivity.mupdfActivity);
        viewer.contents.performClick();
        return Robolectric.buildActivity(ExpandableActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
    }

    private Intent tapSection(ExpandableActivity contents, int group, int flatPosition) {
        ExpandableListView list = contents.findViewById(R.id.lvHead);
        list.expandGroup(group);
        // Positions are flat over the visible rows: each group before the expanded one takes one
        // row, and the expanded group's children follow its own row.
        list.performItemClick(null, flatPosition, 0);
        // Tapping a section closes both the old viewer and the contents list, leaving only the new
        // viewer started from the returned intent.
        assertTrue(viewer.isFinishing());
        assertTrue(contents.isFinishing());
        return shadowOf(contents).getNextStartedActivity();
    }

    @Test
    public void englishContentsListTheChaptersAndOpenASectionsPage() {
        ExpandableActivity contents = openContents(R.id.btnEnglish, "CustomsClearanceEN.pdf");
        assertEquals("TABLE OF CONTENTS", ((TextView) contents.findViewById(R.id.title)).getText().toString());
        ExpandableListView list = contents.findViewById(R.id.lvHead);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Chapter II: Customs Procedures.", adapter.getGroup(1));
        assertEquals(3, adapter.getChildrenCount(1));
        assertEquals("12@2.1 Import Declaration", adapter.getChild(1, 0));
        TextView row = (TextView) adapter.getChildView(1, 0, false, null, list);
        assertEquals("2.1 Import Declaration", row.getText().toString());

        Intent page = tapSection(contents, 1, 2);
        assertEquals(MuPDFActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("12", page.getStringExtra("page"));
        MuPDFActivity next = Robolectric.buildActivity(MuPDFActivity.class, page).setup().get();
        assertEquals("CustomsClearanceEN.pdf, page 12", next.document.getText().toString());
    }

    @Test
    public void khmerContentsReadTheKhmerTableAndOpenTheKhmerHandbook() {
        ExpandableActivity contents = openContents(R.id.btnKhmer, "CustomsClearanceKH.pdf");
        ExpandableListAdapter adapter = ((ExpandableListView) contents.findViewById(R.id.lvHead)).getExpandableListAdapter();
        assertEquals("\u17a7\u1794\u179f\u1798\u17d2\u1796\u17d0\u1793\u17d2\u1792", adapter.getGroup(3));
        assertEquals(2, adapter.getChildrenCount(3));

        // Groups 0 to 3 sit at rows 0 to 3 and group 3's two children at rows 4 and 5, so row 5 is
        // its second child, whose page is 45.
        Intent page = tapSection(contents, 3, 5);
        assertEquals("45", page.getStringExtra("page"));
        assertEquals("CustomsClearanceKH.pdf", page.getData().getLastPathSegment());
    }

    @Test
    public void backClosesTheContents() {
        ExpandableActivity contents = openContents(R.id.btnEnglish, "CustomsClearanceEN.pdf");
        contents.findViewById(R.id.btnBack).performClick();
        assertTrue(contents.isFinishing());
    }

    @Test
    public void publicHelpersGiveTheDirectories() {
        // Built without a lifecycle, since these helpers are expected to work on a bare instance.
        ExpandableActivity contents = new ExpandableActivity();
        // The expected path is 1234567 zero-padded to ten digits, "0001234567", split into pairs
        // with a slash after each; null gives an empty path.
        assertEquals("00/01/23/45/67/", contents.getDirectoryPathById(1234567));
        assertEquals("", contents.getDirectoryPathById(null));
        assertTrue(ExpandableActivity.getFilesDirectory(RuntimeEnvironment.getApplication()).isDirectory());
    }
}
