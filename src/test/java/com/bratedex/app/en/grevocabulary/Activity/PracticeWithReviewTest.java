/*
 * Robolectric tests cover the multiple-choice practice screen that main's Practice dialog opens.
 * They check the question text, four distinct choices taken from the group, grading colours and
 * toasts, moving among ten questions, the audio preference, practice flags, the bookmark group's
 * five-word minimum, and the static randomIndices that picks the other choices. choose() always
 * goes through the dialog, checks its first and last entries, and opens the intent main started.
 * Text-to-speech is reached through TitanApplication, and the voice-data check result is fed back
 * with receiveResult before the engine is read.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.Application.TitanApplication;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PracticeWithReviewTest extends AppTest {

    /**
     * These are the words with _id 11 to 20 in _id order. Every choice offered for this group must
     * be one of them.
     */
    private static final List<String> GROUP_2 = Arrays.asList("assuage", "audacious", "benevolent",
            "bolster", "cacophony", "capricious", "castigate", "chicanery", "cogent", "corroborate");

    /** Clicks Practice on the main screen and picks a choice of its dialog. */
    private PracticeWithReview choose(int position) {
        main.findViewById(R.id.btnPractice).performClick();
        idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Bookmark", items.getItemAtPosition(0));
        assertEquals("Word 21 to 30", items.getItemAtPosition(3));
        // The position is passed as both the position and the id of the item.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        return open(PracticeWithReview.class, started(main));
    }

    private static String text(PracticeWithReview practice, int id) {
        return ((TextView) practice.findViewById(id)).getText().toString();
    }

    private static RadioButton option(PracticeWithReview practice, int i) {
        return (RadioButton) ((RadioGroup) practice.findViewById(R.id.lstChoices2)).getChildAt(i);
    }

    private static void click(PracticeWithReview practice, int id) {
        practice.findViewById(id).performClick();
        idle();
    }

    @Test
    public void practiceAsksTheGroupAndGradesAnswers() {
        PracticeWithReview practice = choose(2);
        assertEquals("Word 11 to 20", text(practice, R.id.header_title));
        assertEquals("Question (1/10)", text(practice, R.id.header_title_questioncount));
        // Question 1 is assuage, _id 11. Before the mode is switched, the four choices have empty
        // text.
        assertEquals("1. assuage", text(practice, R.id.main_label));
        RadioGroup options = practice.findViewById(R.id.lstChoices2);
        assertEquals(4, options.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("", option(practice, i).getText().toString());
        }

        // modeBack reverses the question: the label drops the word, and the choices show four
        // group words.
        click(practice, R.id.modeBack);
        assertEquals("1. ", text(practice, R.id.main_label));
        Set<String> texts = new HashSet<>();
        int right = -1;
        for (int i = 0; i < 4; i++) {
            String option = option(practice, i).getText().toString();
            assertTrue(option, GROUP_2.contains(option));
            texts.add(option);
            if (option.equals("assuage")) {
                right = i;
            }
        }
        // Four distinct texts, one of them assuage, prove the right answer appears once among
        // three other group words.
        assertEquals(4, texts.size());
        assertTrue(right >= 0);

        // (right + 1) % 4 picks a different option, wrapping from 3 back to 0.
        RadioButton wrong = option(practice, (right + 1) % 4);
        wrong.performClick();
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals("Wrong!", ShadowToast.getTextOfLatestToast());
        option(practice, right).performClick();
        assertEquals(Color.parseColor("#06A94D"), option(practice, right).getCurrentTextColor());
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());

        // The first voice data check creates the engine; each question checks again and keeps it.
        TitanApplication app = (TitanApplication) practice.getApplication();
        ShadowActivity screen = shadowOf(practice);
        screen.receiveResult(screen.getNextStartedActivity(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech engine = app.getTextToSpeech();
        // Moving to question 2 speaks its word, audacious, through the engine created above.
        click(practice, R.id.next2ButtonBack);
        assertEquals("audacious", shadowOf(engine).getLastSpokenText());
        screen.receiveResult(screen.getNextStartedActivity(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertSame(engine, app.getTextToSpeech());
    }

    @Test
    public void nextNeedsAnAnswerAndButtonsMoveReloadAndStore() {
        PracticeWithReview practice = choose(2);
        // Next with no answer selected shows an alert and stays on question 1. Reset then clears
        // the selection to -1.
        click(practice, R.id.next2ButtonBack);
        assertEquals("Please select your answer!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Question (1/10)", text(practice, R.id.header_title_questioncount));
        option(practice, 0).performClick();
        click(practice, R.id.resetback);
        assertEquals(-1, ((RadioGroup) practice.findViewById(R.id.lstChoices2)).getCheckedRadioButtonId());

        option(practice, 0).performClick();
        click(practice, R.id.next2ButtonBack);
        assertEquals("Question (2/10)", text(practice, R.id.header_title_questioncount));
        assertEquals("2. audacious", text(practice, R.id.main_label));
        assertEquals(View.VISIBLE, practice.findViewById(R.id.middleBack).getVisibility());
        // Eight submits, for i from 2 to 9, go from question 2 to question 10. middleBack is shown
        // in the middle and lastBack on the last question.
        for (int i = 2; i < 10; i++) {
            option(practice, 1).performClick();
            click(practice, R.id.submitButtonBack);
        }
        assertEquals("Question (10/10)", text(practice, R.id.header_title_questioncount));
        assertEquals(View.VISIBLE, practice.findViewById(R.id.lastBack).getVisibility());
        // The two previous buttons each go back one question, from 10 to 8, and
        // imageButtonBackRefer goes back to question 1.
        click(practice, R.id.prevButton2);
        click(practice, R.id.previousBack);
        assertEquals("Question (8/10)", text(practice, R.id.header_title_questioncount));
        click(practice, R.id.imageButtonBackRefer);
        assertEquals("Question (1/10)", text(practice, R.id.header_title_questioncount));

        click(practice, R.id.audioImageButtonhBack);
        // The default of true means that reading false proves the audio toggle wrote the
        // preference.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(practice).getBoolean("PREF_AUDIO_ENABLE_IN_PRACTICE", true));
        click(practice, R.id.flagBack);
        // Group 2 flags practice row _id 2. A SUM of 1 shows no other row was set, and the second
        // tap clears it.
        assertEquals(1, queryInt("SELECT flag FROM practice WHERE _id = 2"));
        assertEquals(1, queryInt("SELECT SUM(flag) FROM practice"));
        click(practice, R.id.flagBack);
        assertEquals(0, queryInt("SELECT SUM(flag) FROM practice"));
        // Nine submits go from question 1 to question 10, where back2finalBtn finishes the screen.
        for (int i = 1; i < 10; i++) {
            option(practice, 1).performClick();
            click(practice, R.id.submitButtonBack);
        }
        click(practice, R.id.back2finalBtn);
        assertTrue(practice.isFinishing());
    }

    @Test
    public void bookmarksNeedFiveWords() {
        // Five bookmarked words give a five-question practice, with the flag button hidden.
        db().execSQL("UPDATE vocabulary SET flag = 1 WHERE _id IN (3, 8, 12, 25, 30)");
        PracticeWithReview practice = choose(0);
        assertEquals("Bookmark", text(practice, R.id.header_title));
        assertEquals("Question (1/5)", text(practice, R.id.header_title_questioncount));
        assertEquals(View.GONE, practice.findViewById(R.id.flagBack).getVisibility());

        // Clearing one bookmark leaves four. Refreshing then shows a dialog whose OK finishes the
        // screen.
        db().execSQL("UPDATE vocabulary SET flag = 0 WHERE _id = 30");
        click(practice, R.id.imageButtonBackRefer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(practice.isFinishing());
    }

    @Test
    public void randomIndicesAreFourDistinctOthersInRange() {
        // The fixed seed makes the 2000 random cases the same on every run.
        Random random = new Random(7);
        for (int k = 0; k < 2000; k++) {
            int m = random.nextInt(20);
            // n − m is 4 to 13, so the range [m, n] holds at least five values: enough for four
            // picks besides i. For example, with m = 5, n = 9 and i = 7, the picks must be 5, 6, 8
            // and 9 in some order.
            int n = m + 4 + random.nextInt(10);
            int i = m + random.nextInt(n - m + 1);
            int[] picks = PracticeWithReview.randomIndices(i, n, m);
            assertEquals(4, picks.length);
            Set<Integer> seen = new HashSet<>();
            for (int pick : picks) {
                // Each pick must lie within [m, n], differ from i and not repeat an earlier pick.
                assertTrue(pick + " in [" + m + ", " + n + "]", pick >= m && pick <= n);
                assertNotEquals(i, pick);
                assertTrue(seen.add(pick));
            }
        }
    }
}
