/*
 * Robolectric tests cover the main screen. On first start it creates the grevoc_v2 database with
 * 30 words and schedules one daily alarm to MyReceiver. Its buttons start the bookmarks, review
 * and practice screens, and the tests also exercise the letter list, the row popup menu, prefix
 * search and the pref_display_lang modes. row() builds a new view from the adapter on every call,
 * so a read after a change shows what the adapter renders now, not an old view.
 * assertFlashCardExtras fixes the intent contract of REQUEST_FROM, GROUP_LETTER, LISTPOSITION and
 * VERB_ID that the flash card pager reads.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.grevocabulary.Alarm.MyReceiver;
import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.vocab.AppPreferences;
import app.vocab.AppUtils;

public class MainActivityTest extends AppTest {

    @Test
    public void startCreatesDatabaseSchedulesAlarmAndLeadsToScreens() {
        assertTrue(new File(AppUtils.getDbDir(main), "grevoc_v2").exists());
        assertEquals(30, queryInt("SELECT count(*) FROM vocabulary"));
        // Words are numbered alphabetically from 1, so abate is _id 1.
        assertEquals(1, queryInt("SELECT _id FROM vocabulary WHERE keyword = 'abate'"));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        PendingIntent operation = alarm.operation;
        assertTrue(shadowOf(operation).isBroadcastIntent());
        Intent fired = shadowOf(operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());
        // Exactly one receiver must match the saved intent, which means MyReceiver is declared to
        // the package manager.
        assertEquals(1, main.getPackageManager().queryBroadcastReceivers(fired, 0).size());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Setting up a second MainActivity must neither add a second alarm nor move the first
        // one's trigger time.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        main.findViewById(R.id.btnBookmarks).performClick();
        assertEquals(YourWordActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.btnReview).performClick();
        assertEquals(ReviewActivity.class.getName(), started(main).getComponent().getClassName());

        // Practice row _id 2 belongs to choice 2. The dialog lists Bookmark and then the groups of
        // ten, so "Word 11 to 20" is at index 2, and the flag of 1 set here must travel in the
        // intent.
        db().execSQL("UPDATE practice SET flag = 1 WHERE _id = 2");
        main.findViewById(R.id.btnPractice).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(4, choices.getCount());
        assertEquals("Word 11 to 20", choices.getItemAtPosition(2));
        choices.performItemClick(null, 2, 2);
        Intent practice = started(main);
        assertEquals(PracticeWithReview.class.getName(), practice.getComponent().getClassName());
        assertEquals(2, practice.getIntExtra("group", -1));
        assertEquals(1, practice.getIntExtra("flag", -1));
    }

    @Test
    public void wordsByLetterBookmarkAndTapOpensFlashCards() {
        ((Spinner) main.findViewById(R.id.spinnerLetter)).setSelection(2);
        idle();
        ListView list = main.findViewById(R.id.listWords);
        assertEquals(2, list.getCount());
        assertEquals("Benevolent (adjective)", word(row(list, 0)));
        assertEquals("Bolster (verb)", word(row(list, 1)));

        // The bookmark tap writes flag 1 for _id 13. The re-rendered row then shows the bookmarked
        // icon.
        row(list, 0).findViewById(R.id.imageViewBookmarkStatus).performClick();
        idle();
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 13"));
        ImageView icon = row(list, 0).findViewById(R.id.imageViewBookmarkStatus);
        assertEquals(R.drawable.ic_action_bookmarked, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A tap in the letter list sends REQUEST_FROM 3, while a tap in search sends 2, as the
        // search test shows.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        Intent intent = started(main);
        assertFlashCardExtras(intent, 3, "B", 1, 14);
        assertEquals("Bolster (verb)", currentPageWord(open(ShowPhraseActivityViewpager.class, intent)));
    }

    @Test
    public void rowMenuTogglesCopiesAndOpensScreens() {
        ((Spinner) main.findViewById(R.id.spinnerLetter)).setSelection(2);
        idle();
        ListView list = main.findViewById(R.id.listWords);

        // Item 0 is the checkable remember entry, and the title of item 2 switches between
        // Bookmark and Remove bookmark. Every click first opens a new menu, because click() acts
        // on the latest popup.
        Menu menu = rowMenu(list, 1);
        assertFalse(menu.getItem(0).isChecked());
        assertEquals("Bookmark", menu.getItem(2).getTitle().toString());
        click(menu, R.id.popup_remember);
        click(rowMenu(list, 1), R.id.popup_bookmark);
        assertEquals(1, queryInt("SELECT isremember FROM vocabulary WHERE _id = 14"));
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 14"));
        menu = rowMenu(list, 1);
        assertTrue(menu.getItem(0).isChecked());
        assertEquals("Remove bookmark", menu.getItem(2).getTitle().toString());
        click(menu, R.id.popup_remember);
        click(rowMenu(list, 1), R.id.popup_bookmark);
        // Adding both columns checks in one query that remember and bookmark were both cleared.
        assertEquals(0, queryInt("SELECT isremember + flag FROM vocabulary WHERE _id = 14"));

        click(rowMenu(list, 1), R.id.popup_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the lowercase keyword on the clipboard, not the "Bolster (verb)" shown in the
        // row.
        assertEquals("bolster", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        click(rowMenu(list, 1), R.id.popup_lookup);
        assertFlashCardExtras(started(main), 3, "B", 1, 14);
        click(rowMenu(list, 1), R.id.popup_remember_word);
        Intent trainer = started(main);
        assertEquals(ActivityRememberWord.class.getName(), trainer.getComponent().getClassName());
        assertEquals(3, trainer.getIntExtra("REQUEST_FROM", -1));
        assertEquals("B", trainer.getStringExtra("GROUP_LETTER"));
    }

    @Test
    public void searchListsPrefixMatchesHighlightedAndOpensFlashCards() {
        ((EditText) main.findViewById(R.id.editSearch)).setText("ab");
        idle();
        ListView results = main.findViewById(R.id.listSearch);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listWords).getVisibility());
        String[] words = {"abate", "aberrant", "abstain"};
        assertEquals(words.length, results.getCount());
        for (int i = 0; i < words.length; i++) {
            View row = results.getAdapter().getView(i, null, results);
            CharSequence text = ((TextView) row.findViewById(R.id.txtSearchWord)).getText();
            assertEquals(words[i], text.toString());
            Spanned spanned = (Spanned) text;
            String highlighted = "";
            for (BackgroundColorSpan span : spanned.getSpans(0, text.length(), BackgroundColorSpan.class)) {
                if (span.getBackgroundColor() == 0xFF0288D1) {
                    // Each matching span is appended as start-end. A single prefix span gives
                    // "0-2", and a duplicate span would give "0-20-2" and fail.
                    highlighted += spanned.getSpanStart(span) + "-" + spanned.getSpanEnd(span);
                }
            }
            assertEquals("0-2", highlighted);
        }

        // A search result sends its search text "ab" as GROUP_LETTER, with position 1 and
        // aberrant's _id 2.
        results.performItemClick(null, 1, results.getItemIdAtPosition(1));
        Intent intent = started(main);
        assertFlashCardExtras(intent, 2, "ab", 1, 2);
        assertEquals("Aberrant (adjective)", currentPageWord(open(ShowPhraseActivityViewpager.class, intent)));
    }

    @Test
    public void displayModesShowWordOrMeaningAndExpandOneRow() {
        ListView list = main.findViewById(R.id.listWords);
        // By default a row shows both word and meaning and no expand buttons.
        assertShown(row(list, 0), true, true, false, false);

        AppPreferences.putInt(main, "pref_display_lang", 0);
        // Mode 0 hides the meaning behind a word-expand button. Expanding row 0 shows its meaning,
        // and row 1 stays collapsed.
        assertShown(row(list, 0), true, false, true, false);
        row(list, 0).findViewById(R.id.imageViewWordExpand).performClick();
        idle();
        assertShown(row(list, 0), true, true, true, false);
        assertShown(row(list, 1), true, false, true, false);

        AppPreferences.putInt(main, "pref_display_lang", 1);
        // Mode 1 hides the word instead. Expanding row 1 also drops the earlier expansion of row
        // 0, so only one row is expanded at a time, and a second tap collapses it.
        row(list, 1).findViewById(R.id.imageViewMeaningExpand).performClick();
        idle();
        assertShown(row(list, 0), false, true, false, true);
        assertShown(row(list, 1), true, true, false, true);
        row(list, 1).findViewById(R.id.imageViewMeaningExpand).performClick();
        idle();
        assertShown(row(list, 1), false, true, false, true);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String word(View row) {
        return ((TextView) row.findViewById(R.id.textViewWord)).getText().toString();
    }

    private static void assertShown(View row, boolean word, boolean meaning, boolean wordExpand, boolean meaningExpand) {
        // Each check is against VISIBLE, so GONE and INVISIBLE both count as hidden.
        assertEquals(word, row.findViewById(R.id.textViewWord).getVisibility() == View.VISIBLE);
        assertEquals(meaning, row.findViewById(R.id.textViewMeaning).getVisibility() == View.VISIBLE);
        assertEquals(wordExpand, row.findViewById(R.id.imageViewWordExpand).getVisibility() == View.VISIBLE);
        assertEquals(meaningExpand, row.findViewById(R.id.imageViewMeaningExpand).getVisibility() == View.VISIBLE);
    }

    private static Menu rowMenu(ListView list, int position) {
        row(list, position).findViewById(R.id.imageViewMenu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private static void click(Menu menu, int id) {
        // The popup's own item listener is called directly with the item found in that menu, and
        // idle() then lets its work finish.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(id));
        idle();
    }

    private static void assertFlashCardExtras(Intent intent, int requestFrom, String letter, int position, int verbId) {
        assertEquals(ShowPhraseActivityViewpager.class.getName(), intent.getComponent().getClassName());
        assertEquals(requestFrom, intent.getIntExtra("REQUEST_FROM", -1));
        assertEquals(letter, intent.getStringExtra("GROUP_LETTER"));
        assertEquals(position, intent.getIntExtra("LISTPOSITION", -1));
        assertEquals(verbId, intent.getIntExtra("VERB_ID", -1));
    }

    /** The keyword of the page that the pager shows, the one laid out at its scroll offset. */
    private static String currentPageWord(ShowPhraseActivityViewpager cards) {
        ViewPager pager = cards.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // This is the same scroll-offset match as FlashCardsTest.page. With no match it
            // returns null, which fails the equality check of the caller.
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tvKeyword)).getText().toString();
            }
        }
        return null;
    }
}
