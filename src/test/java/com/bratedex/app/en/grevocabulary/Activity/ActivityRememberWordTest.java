/*
 * Robolectric tests drive the spelling trainer that a flash card's Studied button opens. They tap
 * its letter keys, then check toasts, answer colours, undo, next and previous, the database flags,
 * and the dialog shown when the list is empty. The trainer helper walks from main's word list to a
 * row's flash cards, taps Studied and opens the intent that screen started, so each test begins on
 * a real word. spell calls clickableKeys again for every letter, because each tap changes which
 * keys are clickable.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.LetterKey;

public class ActivityRememberWordTest extends AppTest {

    /** Main's letter list row, its flash cards, then their Studied button. */
    private ActivityRememberWord trainer(int row) {
        // The flash cards are opened from the intent the row click actually started, so they get
        // the same extras main builds.
        ShowPhraseActivityViewpager cards = open(ShowPhraseActivityViewpager.class,
                FlashCardsTest.tapRow(main, (ListView) main.findViewById(R.id.listWords), row));
        // Studied is tapped on the page now on screen, and the trainer is opened from whatever
        // intent that click started.
        FlashCardsTest.page(cards).findViewById(R.id.btnStudied).performClick();
        return open(ActivityRememberWord.class, started(cards));
    }

    private static List<View> clickableKeys(ActivityRememberWord trainer) {
        List<View> keys = new ArrayList<>();
        // Only clickable keys are kept. In the hinted stages that leaves just the keys of the next
        // letter, and a key already used drops out.
        for (LetterKey key : trainer.lettersViews) {
            if (key.getView().isClickable()) {
                keys.add(key.getView());
            }
        }
        return keys;
    }

    /** Taps the letters of a word; in the hinted stages only keys of the next letter can be tapped. */
    private static void spell(ActivityRememberWord trainer, String word, boolean hinted) {
        for (char c : word.toCharArray()) {
            // If no clickable key shows c, tap stays null and the click below fails the test with
            // a NullPointerException.
            View tap = null;
            for (View key : clickableKeys(trainer)) {
                // Keys match on their one-letter text. When a letter repeats, as the two a's of
                // abate do, the last matching key in lettersViews order is the one tapped.
                boolean right = ((TextView) key).getText().toString().equals("" + c);
                // When hinted, every clickable key must be the right one. Unhinted, wrong keys may
                // be clickable and are passed over.
                assertTrue(!hinted || right);
                tap = right ? key : tap;
            }
            tap.performClick();
        }
    }

    private static TextView answer(ActivityRememberWord trainer) {
        return trainer.findViewById(R.id.txtYourAnswer);
    }

    private static void tap(ActivityRememberWord trainer, int id) {
        trainer.findViewById(id).performClick();
    }

    @Test
    public void spellingTheWordFiveTimesMastersIt() {
        // Row 0 of the letter list is abate, the word with _id 1.
        ActivityRememberWord trainer = trainer(0);
        spell(trainer, "ab", true);
        // After a and b, undo takes back b, so the next letter is b again: its key is the only
        // clickable one and has its plain keyboard_button background back.
        tap(trainer, R.id.imgUndo);
        View undone = clickableKeys(trainer).get(0);
        assertEquals("b", ((TextView) undone).getText().toString());
        assertEquals(R.drawable.keyboard_button, shadowOf(undone.getBackground()).getCreatedFromResId());
        // Ending with bate completes abate for the first time. Each toast names the attempt that
        // comes next, so this one reads (2/5).
        spell(trainer, "bate", true);
        assertEquals("Excellent! try one more time (2/5)!", ShadowToast.getTextOfLatestToast());
        spell(trainer, "abate", true);
        assertEquals("Great! You are goting to remember the word, try one more time (3/5)!",
                ShadowToast.getTextOfLatestToast());
        spell(trainer, "abate", true);
        assertEquals("Great! try without hint (4/5)!", ShadowToast.getTextOfLatestToast());

        // Hints stop from the fourth attempt, so all five letters of abate are clickable at once.
        assertEquals(5, clickableKeys(trainer).size());
        // Spelling etaba uses all five keys but gives the wrong word, so the answer turns red.
        spell(trainer, "etaba", false);
        assertEquals("Sorry! You are wrong something, please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, answer(trainer).getCurrentTextColor());
        // One undo drops the last letter and turns the text black again. Four more empty the
        // answer before the right spelling.
        tap(trainer, R.id.imgUndo);
        assertEquals("etab", answer(trainer).getText().toString());
        assertEquals(Color.BLACK, answer(trainer).getCurrentTextColor());
        for (int i = 0; i < 4; i++) {
            tap(trainer, R.id.imgUndo);
        }
        spell(trainer, "abate", false);
        assertEquals("Great! try without hint, last one (5/5)!", ShadowToast.getTextOfLatestToast());
        spell(trainer, "abate", false);
        assertEquals("Congratulation! You're mastered this word (5/5)!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, answer(trainer).getCurrentTextColor());
        // Once the word is mastered the answer is green. Tapping speak turns it black, and the
        // next spelling shows the count has started over at the first hinted attempt.
        tap(trainer, R.id.imgSpeak);
        assertEquals(Color.BLACK, answer(trainer).getCurrentTextColor());
        spell(trainer, "abate", true);
        assertEquals("Excellent! try one more time (2/5)!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextPreviousAndTheWordsToggles() {
        ActivityRememberWord trainer = trainer(0);
        View screen = trainer.getWindow().getDecorView();
        // Previous is hidden on the first word. Next moves to aberrant (_id 2), which the hint
        // toast names.
        assertEquals(View.GONE, trainer.findViewById(R.id.btnPrevious).getVisibility());
        tap(trainer, R.id.btNext);
        tap(trainer, R.id.imgHint);
        assertEquals("aberrant", ShadowToast.getTextOfLatestToast());

        // Bookmark and remember each write to the current word's row, _id 2, and swap that
        // button's icon. Tapping remember twice sets isremember and then clears it.
        tap(trainer, R.id.imgBookmark);
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 2"));
        assertEquals(R.drawable.ic_stars_selected_light_24dp, FlashCardsTest.icon(screen, R.id.imgBookmark));
        tap(trainer, R.id.imgRemember);
        assertEquals(1, queryInt("SELECT isremember FROM vocabulary WHERE _id = 2"));
        assertEquals(R.drawable.ic_remember_light_24dp, FlashCardsTest.icon(screen, R.id.imgRemember));
        tap(trainer, R.id.imgRemember);
        assertEquals(0, queryInt("SELECT isremember FROM vocabulary WHERE _id = 2"));

        // Back on abate, the star is unselected, so the icons follow the current word's row and
        // not the last tap.
        tap(trainer, R.id.btnPrevious);
        tap(trainer, R.id.imgHint);
        assertEquals("abate", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_stars_black_24dp, FlashCardsTest.icon(screen, R.id.imgBookmark));
        tap(trainer, R.id.imgBookmark);
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 1"));
    }

    @Test
    public void emptyBookmarksShowTheDialogThatClosesTheScreen() {
        // Bookmarking row 0 gives the bookmarks list one word. Its flag is then cleared on the
        // flash card before Studied, so the trainer starts with no bookmarked words.
        ListView words = main.findViewById(R.id.listWords);
        words.getAdapter().getView(0, null, words).findViewById(R.id.imageViewBookmarkStatus).performClick();
        main.findViewById(R.id.btnBookmarks).performClick();
        YourWordActivity bookmarks = open(YourWordActivity.class, started(main));
        // idleFor runs the main looper tasks due within 200 ms before the bookmarks list is
        // tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        ShowPhraseActivityViewpager cards = open(ShowPhraseActivityViewpager.class,
                FlashCardsTest.tapRow(bookmarks, (ListView) bookmarks.findViewById(R.id.your_word_list), 0));
        View page = FlashCardsTest.page(cards);
        page.findViewById(R.id.ivFlag).performClick();
        page.findViewById(R.id.btnStudied).performClick();
        ActivityRememberWord trainer = open(ActivityRememberWord.class, started(cards));

        // The trainer shows this alert itself; its positive button must finish the trainer.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No word in list, please add more!!!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(trainer.isFinishing());
    }
}
