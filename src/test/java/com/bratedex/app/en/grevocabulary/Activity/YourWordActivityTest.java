/*
 * Exercises the bookmarks screen that opens from the main screen. Tests flag words in the
 * database, open YourWordActivity from the intent the main screen recorded, and check its list,
 * the flash-card intent that a row click starts, unbookmarking a row and the delete-all
 * confirmation. A second test checks the display-mode popup that writes pref_display_lang.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.vocab.AppPreferences;

public class YourWordActivityTest extends AppTest {

    @Test
    public void bookmarksListOpenFollowChangesAndDeleteAll() {
        // Flagged in id order 30, 2, 14, while the list shows them alphabetically, so the word
        // checks below prove the screen's own ordering.
        db().execSQL("UPDATE vocabulary SET flag = 1 WHERE _id IN (30, 2, 14)");
        YourWordActivity bookmarks = openBookmarks();
        ListView list = bookmarks.findViewById(R.id.your_word_list);
        assertEquals(3, list.getCount());
        assertEquals("Aberrant (adjective)", word(list, 0));
        assertEquals("Bolster (verb)", word(list, 1));
        assertEquals("Loquacious (adjective)", word(list, 2));

        // No row view is passed; row 1 is word 14, whose id goes as VERB_ID together with its
        // position.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent intent = started(bookmarks);
        assertEquals(ShowPhraseActivityViewpager.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("REQUEST_FROM", -1));
        assertEquals(1, intent.getIntExtra("LISTPOSITION", -1));
        assertEquals(14, intent.getIntExtra("VERB_ID", -1));

        // Tapping row 0's bookmark icon unflags Aberrant; after idling, the list has reloaded
        // without it and Bolster moves up to row 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewBookmarkStatus).performClick();
        idle();
        assertEquals(2, list.getCount());
        assertEquals("Bolster (verb)", word(list, 0));

        bookmarks.findViewById(R.id.your_word_delete_all).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming clears every flag in the database, empties the list and shows the empty view.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, queryInt("SELECT count(*) FROM vocabulary WHERE flag = 1"));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.your_word_empty).getVisibility());
    }

    @Test
    public void displayModeMenuStoresChoice() {
        YourWordActivity bookmarks = openBookmarks();
        String[] titles = {"English", "Meaning", "Both"};
        for (int mode = 0; mode < titles.length; mode++) {
            bookmarks.findViewById(R.id.your_word_menu).performClick();
            ListView items = (ListView) shadowOf(bookmarks.getApplication()).getLatestPopupWindow().getContentView();
            // Position 0 of the popup list is not one of the modes, so mode m sits at position m +
            // 1 and the stored value is m.
            int position = mode + 1;
            assertEquals(titles[mode], items.getAdapter().getItem(position).toString());
            items.performItemClick(null, position, items.getItemIdAtPosition(position));
            idle();
            assertEquals(mode, AppPreferences.getInt(bookmarks, "pref_display_lang", -1));
        }
    }

    /** Opens the bookmarks from the main screen and lets their list be built. */
    private YourWordActivity openBookmarks() {
        main.findViewById(R.id.btnBookmarks).performClick();
        YourWordActivity bookmarks = open(YourWordActivity.class, started(main));
        // Runs 200 ms of main-looper time, so delayed work posted when the screen opens gets to
        // run; a plain idle runs only work that is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return bookmarks;
    }

    private static String word(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textViewWord)).getText().toString();
    }
}
