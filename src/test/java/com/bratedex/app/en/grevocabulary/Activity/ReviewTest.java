/*
 * Drives the review screens in Robolectric. Each test starts from the main screen that AppTest
 * builds, taps the review button, then taps a row of the review list to open ReviewPhraseActivity
 * for one group. Each screen is opened from the intent that the previous activity recorded. Tests
 * change the word database with SQL before a screen opens, so the list it builds reads those rows,
 * and they read the database and default preferences back after each click. Row 0 of the review
 * list is the Bookmark entry, and row n is group n, which holds the words with ids 10n-9 to 10n.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReviewTest extends AppTest {

    /**
     * The click only records an intent on the main activity's shadow, and open then builds and
     * resumes the screen from that intent.
     */
    private ReviewActivity openReview() {
        main.findViewById(R.id.btnReview).performClick();
        return open(ReviewActivity.class, started(main));
    }

    /** Taps the review row of a group and opens the group review it starts. */
    private ReviewPhraseActivity openGroup(int group) {
        ReviewActivity review = openReview();
        ListView list = review.findViewById(R.id.list);
        // The group number goes as both position and id, which holds because row 0 is Bookmark and
        // group n sits at row n.
        list.performItemClick(row(list, group), group, group);
        return open(ReviewPhraseActivity.class, started(review));
    }

    /**
     * Asks the adapter for a new row with no recycled view, so the row shows the adapter's data at
     * the time of the call, whether or not the list has been laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textViewWord)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reviewListsGroupsWithStarsAndOpensOne() {
        // Flags only Review row 2, so among the group rows only list position 2 should carry the
        // star drawable and the others the unstar one.
        db().execSQL("UPDATE Review SET flag = 1 WHERE _id = 2");
        ReviewActivity review = openReview();
        ListView list = review.findViewById(R.id.list);
        // Four rows: the Bookmark entry plus three groups of ten words.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Bookmark", ((TextView) row(list, 0)).getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, and the Bookmark row has
        // none.
        assertNull(((TextView) row(list, 0)).getCompoundDrawables()[2]);
        String[] titles = {"Vocabulary 1 to 10", "Vocabulary 11 to 20", "Vocabulary 21 to 30"};
        int[] stars = {R.drawable.ic_unstar, R.drawable.ic_star, R.drawable.ic_unstar};
        for (int i = 0; i < 3; i++) {
            TextView text = (TextView) row(list, i + 1);
            assertEquals(titles[i], text.getText().toString());
            Drawable star = text.getCompoundDrawables()[2];
            assertEquals(stars[i], shadowOf(star).getCreatedFromResId());
        }

        // Position 2 is group 2, whose Review flag was set to 1 above, so the intent carries group
        // 2 and flag 1.
        list.performItemClick(row(list, 2), 2, 2);
        Intent intent = started(review);
        assertEquals(ReviewPhraseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("group", 0));
        assertEquals(1, intent.getIntExtra("flag", 0));
    }

    @Test
    public void groupReviewShowsWordsBothSidesAndFlashCards() {
        ReviewPhraseActivity phrase = openGroup(3);
        assertEquals("Vocabulary 21 to 30", ((TextView) phrase.findViewById(R.id.txtTitle)).getText().toString());
        ListView list = phrase.findViewById(R.id.lstVocabulary);
        ListAdapter adapter = list.getAdapter();
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < 10; i++) {
            // Item ids are the words' _id values, so group 3 lists ids 21 through 30 in order.
            assertEquals(21 + i, adapter.getItemId(i));
        }
        assertEquals("deride (verb)", text(list, 0));

        TextView mode = phrase.findViewById(R.id.btChangeDisplayIn);
        assertEquals("Vocal", mode.getText().toString());
        // The mode button switches the rows from word to meaning, writes false under
        // pref_PREF_DISPLAY_IN_REVIEW (read with a default of true, so the false was written), and
        // leaves the word text of each row empty.
        mode.performClick();
        assertEquals("Meaning", mode.getText().toString());
        assertFalse(prefs().getBoolean("pref_PREF_DISPLAY_IN_REVIEW", true));
        assertEquals("", text(list, 0));

        // Row 1 of group 3 has id 22; clicking it shows a popup whose hint holds the hidden word
        // and starts the speech engine's data check.
        list.performItemClick(row(list, 1), 1, 22);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("diatribe (noun)", ((TextView) popup.getContentView().findViewById(R.id.hint)).getText().toString());
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, started(phrase).getAction());

        // A second click restores word mode and the keyword text.
        mode.performClick();
        assertEquals("Vocal", mode.getText().toString());
        assertEquals("deride (verb)", text(list, 0));

        // Row 4's flash-card button sends the group and that row's list position; REQUEST_FROM is
        // expected to be 4 from a group review.
        row(list, 4).findViewById(R.id.btnFlashCards).performClick();
        Intent cards = started(phrase);
        assertEquals(ShowPhraseActivityViewpager.class.getName(), cards.getComponent().getClassName());
        assertEquals(4, cards.getIntExtra("REQUEST_FROM", 0));
        assertEquals(3, cards.getIntExtra("GROUP_ID", 0));
        assertEquals(4, cards.getIntExtra("LISTPOSITION", -1));
    }

    @Test
    public void bookmarkReviewListsFlaggedWordsAndOpensTheirFlashCards() {
        // Three words, one from each group, are flagged, and group 0 opens the bookmark review
        // that lists exactly them.
        db().execSQL("UPDATE vocabulary SET flag = 1 WHERE _id IN (4, 12, 25)");
        ReviewPhraseActivity phrase = openGroup(0);
        assertEquals("Bookmark", ((TextView) phrase.findViewById(R.id.txtTitle)).getText().toString());
        // The bookmark review hides the star button that group reviews use.
        assertEquals(View.GONE, phrase.findViewById(R.id.btStudied).getVisibility());
        ListView list = phrase.findViewById(R.id.lstVocabulary);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("audacious (adjective)", text(list, 1));

        row(list, 1).findViewById(R.id.btnFlashCards).performClick();
        ShowPhraseActivityViewpager cards = open(ShowPhraseActivityViewpager.class, started(phrase));
        assertEquals("Your Bookmark", FlashCardsTest.title(cards));
        // The card shows the keyword with a capital first letter, while the review row shows it in
        // lower case.
        assertEquals("Audacious (adjective)", FlashCardsTest.text(FlashCardsTest.page(cards), R.id.tvKeyword));
    }

    /** Picks an item of the androidx PopupMenu that btMenu shows, through its own list. */
    private static void chooseFilter(ReviewPhraseActivity phrase, int position) {
        phrase.findViewById(R.id.btMenu).performClick();
        // Idling runs the main-looper work posted by the click before the latest popup is read.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The PopupMenu's content view wraps its list, so the list is searched for instead of
        // cast.
        ListView menu = findList(popup.getContentView());
        menu.performItemClick(row(menu, position), position, position);
        idle();
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null when the tree holds
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void filterMenuShowsStudiedNotStudiedOrAll() {
        // Ids 23 and 27 lie in group 3 and id 11 lies in group 2, so group 3 has two studied words
        // and eight not studied.
        db().execSQL("UPDATE vocabulary SET isremember = 1 WHERE _id IN (11, 23, 27)");
        ReviewPhraseActivity phrase = openGroup(3);
        ListView list = phrase.findViewById(R.id.lstVocabulary);

        chooseFilter(phrase, 0);
        // Each getInt default differs from the expected value (2 here, 0 at the last check), so
        // passing proves the value was written.
        assertEquals(0, prefs().getInt("pref_display_type_deverb", 2));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(23, list.getAdapter().getItemId(0));
        assertEquals(27, list.getAdapter().getItemId(1));

        chooseFilter(phrase, 1);
        assertEquals(1, prefs().getInt("pref_display_type_deverb", 2));
        assertEquals(8, list.getAdapter().getCount());

        chooseFilter(phrase, 2);
        assertEquals(2, prefs().getInt("pref_display_type_deverb", 0));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void starWritesOnlyItsGroupAndAudioIsStored() {
        // Group 2 maps to Review row _id 2. The first star click sets only that row's flag to 1,
        // and the second clears it, so the sum over all rows returns to 0.
        ReviewPhraseActivity phrase = openGroup(2);
        View star = phrase.findViewById(R.id.btStudied);
        star.performClick();
        assertEquals(0, queryInt("SELECT flag FROM Review WHERE _id = 1"));
        assertEquals(1, queryInt("SELECT flag FROM Review WHERE _id = 2"));
        assertEquals(0, queryInt("SELECT flag FROM Review WHERE _id = 3"));
        star.performClick();
        assertEquals(0, queryInt("SELECT SUM(flag) FROM Review"));

        // The audio button toggles PREF_AUDIO_ENABLE_IN_REVIEW, first to false and then back to
        // true.
        phrase.findViewById(R.id.btAudio).performClick();
        assertFalse(prefs().getBoolean("PREF_AUDIO_ENABLE_IN_REVIEW", true));
        phrase.findViewById(R.id.btAudio).performClick();
        assertTrue(prefs().getBoolean("PREF_AUDIO_ENABLE_IN_REVIEW", true));
    }
}
