/*
 * Robolectric tests cover the flash card pager. They open it from main's letter list and from a
 * review group, and check the title counter as pages change, the bookmark and studied toggles that
 * write the vocabulary row, the display-mode popup stored in pref_display_lang, the Studied intent
 * and the bottom bar. The static helpers tapRow, page, text, title and icon are also used by the
 * other activity tests in this package. idle() follows each step that changes state, so posted
 * work runs before the next check.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import app.vocab.AppPreferences;

public class FlashCardsTest extends AppTest {

    /** Picks a letter (0 is "*") in main's spinner and taps a row of its list. */
    private ShowPhraseActivityViewpager tapWord(int letter, int row) {
        ((Spinner) main.findViewById(R.id.spinnerLetter)).setSelection(letter);
        // The list is read after idle() so that the rows are those of the newly selected letter.
        idle();
        return open(ShowPhraseActivityViewpager.class, tapRow(main, (ListView) main.findViewById(R.id.listWords), row));
    }

    static Intent tapRow(Activity activity, ListView list, int row) {
        // The row view comes from the adapter, not from the screen. Passing the adapter's item id
        // gives the click listener the same id a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle();
        // The caller opens the returned intent to get the started screen.
        return started(activity);
    }

    /** The page on screen. */
    static View page(Activity activity) {
        // A ViewPager keeps neighbouring pages as children too. The shown page is the child whose
        // left edge equals the pager's scroll offset, and if none matches the test fails.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    static int icon(View view, int id) {
        // Icons are compared by the resource id their drawable was created from, as the
        // Robolectric shadow records it.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void showMode(ShowPhraseActivityViewpager cards, int item) {
        cards.findViewById(R.id.ibDisplayLang).performClick();
        // The mode choices are in the application's latest popup window, whose content is a
        // ListView. The item index is passed as both position and id.
        ListView menu = (ListView) shadowOf(cards.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        idle();
    }

    @Test
    public void letterRowOpensItsPageWithTitleAndCounter() {
        // Letter 3 is C and row 2 is its third of six words, so the title reads (3/6). Moving the
        // pager to item 3 changes both the counter and the keyword.
        ShowPhraseActivityViewpager cards = tapWord(3, 2);
        assertEquals("Begin with: 'C' (3/6)", title(cards));
        assertEquals("Castigate (verb)", text(page(cards), R.id.tvKeyword));
        ((ViewPager) cards.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        idle();
        assertEquals("Begin with: 'C' (4/6)", title(cards));
        assertEquals("Chicanery (noun)", text(page(cards), R.id.tvKeyword));

        // Letter 0 lists all 30 words, so row 29 is the last one and the title counts against ALL.
        cards = tapWord(0, 29);
        assertEquals("ALL (30/ALL)", title(cards));
        assertEquals("Loquacious (adjective)", text(page(cards), R.id.tvKeyword));
    }

    @Test
    public void bookmarkAndStudiedTogglesWriteTheRowAndIcon() {
        View page = page(tapWord(0, 1));
        // Row 1 under "*" is _id 2. Each toggle is tapped twice to check both the write and the
        // icon back and forth.
        page.findViewById(R.id.ivFlag).performClick();
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 2"));
        assertEquals(R.drawable.ic_action_love_lovered, icon(page, R.id.ivFlag));
        page.findViewById(R.id.ivFlag).performClick();
        assertEquals(0, queryInt("SELECT flag FROM vocabulary WHERE _id = 2"));
        assertEquals(R.drawable.ic_action_love, icon(page, R.id.ivFlag));

        page.findViewById(R.id.ivFlagRemember).performClick();
        assertEquals(1, queryInt("SELECT isremember FROM vocabulary WHERE _id = 2"));
        assertEquals(R.drawable.ic_action_ok, icon(page, R.id.ivFlagRemember));
        page.findViewById(R.id.ivFlagRemember).performClick();
        assertEquals(0, queryInt("SELECT isremember FROM vocabulary WHERE _id = 2"));
        assertEquals(R.drawable.ic_action_hand, icon(page, R.id.ivFlagRemember));
    }

    /** A fresh or rebuilt page hides the text behind a "Show" button; a tap shows it and "Hide", a second hides both. */
    private static void assertShowHide(View page, int button, int textView) {
        // Three passes check hidden, shown, hidden again. The third pass makes no click, so the
        // text ends hidden.
        for (int tap = 0; tap < 3; tap++) {
            boolean shown = tap == 1;
            assertEquals(shown ? View.VISIBLE : View.GONE, page.findViewById(textView).getVisibility());
            assertEquals(shown ? R.drawable.ic_action_visibility : R.drawable.ic_action_visibility_off, icon(page, button));
            if (tap < 2) {
                page.findViewById(button).performClick();
            }
        }
    }

    @Test
    public void displayModeMenuStoresTheModeAndRebuildsThePages() {
        ShowPhraseActivityViewpager cards = tapWord(0, 4);
        View before = page(cards);
        // Menu item 1 stores mode 0, item 2 stores 1 and item 3 stores 2, one less than the item.
        // Each choice builds new page views, so the old page reference no longer matches.
        showMode(cards, 1);
        // The default of 2 differs from the expected 0, so a pass proves the value was written.
        assertEquals(0, AppPreferences.getInt(cards, "pref_display_lang", 2));
        assertNotSame(before, page(cards));
        assertEquals(View.GONE, page(cards).findViewById(R.id.tvKeywordSub).getVisibility());
        assertEquals(View.VISIBLE, page(cards).findViewById(R.id.ivMeaning).getVisibility());
        assertShowHide(page(cards), R.id.ivMeaning, R.id.tvKeywordSub);
        // This tap leaves the meaning shown before the mode changes. Going back to item 1 later
        // must still start hidden, which proves the rebuild resets it.
        page(cards).findViewById(R.id.ivMeaning).performClick();

        showMode(cards, 2);
        assertEquals(1, AppPreferences.getInt(cards, "pref_display_lang", 2));
        assertEquals(View.GONE, page(cards).findViewById(R.id.tvKeyword).getVisibility());
        assertEquals(View.VISIBLE, page(cards).findViewById(R.id.ivExample).getVisibility());
        assertShowHide(page(cards), R.id.ivExample, R.id.tvKeyword);
        page(cards).findViewById(R.id.ivExample).performClick();
        showMode(cards, 1);
        assertShowHide(page(cards), R.id.ivMeaning, R.id.tvKeywordSub);

        showMode(cards, 3);
        // The default here is 0, unlike the expected 2, so the write is checked again.
        assertEquals(2, AppPreferences.getInt(cards, "pref_display_lang", 0));
        assertEquals(View.VISIBLE, page(cards).findViewById(R.id.tvKeyword).getVisibility());
        assertEquals(View.GONE, page(cards).findViewById(R.id.ivMeaning).getVisibility());
        // Mode 2 shows the keyword with no meaning button, and row 4 still counts as 5 of ALL.
        assertEquals("ALL (5/ALL)", title(cards));
    }

    @Test
    public void studiedButtonAndBottomBar() {
        ShowPhraseActivityViewpager cards = tapWord(3, 2);
        // From C's third word, Studied passes REQUEST_FROM 3, list position 2, the letter C and
        // VERB_ID 17, the _id of Castigate.
        page(cards).findViewById(R.id.btnStudied).performClick();
        Intent trainer = started(cards);
        assertEquals(ActivityRememberWord.class.getName(), trainer.getComponent().getClassName());
        assertEquals(3, trainer.getIntExtra("REQUEST_FROM", 0));
        assertEquals(2, trainer.getIntExtra("LISTPOSITION", 0));
        assertEquals("C", trainer.getStringExtra("GROUP_LETTER"));
        assertEquals(17, trainer.getIntExtra("VERB_ID", 0));

        BottomNavigationView bar = cards.findViewById(R.id.bottom_navigation);
        // The speech item starts the voice-data check. The two close items both finish the screen
        // and differ only in the result code, canceled or OK.
        bar.setSelectedItemId(R.id.ivSpeech);
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, started(cards).getAction());
        bar.setSelectedItemId(R.id.nav_close_bottom);
        assertTrue(cards.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cards).getResultCode());

        cards = tapWord(3, 2);
        ((BottomNavigationView) cards.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_close);
        assertTrue(cards.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
    }

    @Test
    public void groupOfTenFromTheReviewPagesOverItsIds() {
        // Review row 3 opens the group of words 21 to 30. The flash cards button on word row 4
        // opens a pager of exactly those ten ids.
        main.findViewById(R.id.btnReview).performClick();
        ReviewActivity review = open(ReviewActivity.class, started(main));
        ReviewPhraseActivity group = open(ReviewPhraseActivity.class,
                tapRow(review, (ListView) review.findViewById(R.id.list), 3));
        ListView words = group.findViewById(R.id.lstVocabulary);
        words.getAdapter().getView(4, null, words).findViewById(R.id.btnFlashCards).performClick();
        ShowPhraseActivityViewpager cards = open(ShowPhraseActivityViewpager.class, started(group));
        assertEquals("Review Word from 21 to 30", title(cards));
        ViewPager pager = cards.findViewById(R.id.viewpager);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("Ephemeral (adjective)", text(page(cards), R.id.tvKeyword));
        // Item 9 is the last of the ten, _id 30, the same Loquacious that is the last row of the
        // full list.
        pager.setCurrentItem(9, false);
        idle();
        assertEquals("Loquacious (adjective)", text(page(cards), R.id.tvKeyword));
    }
}
