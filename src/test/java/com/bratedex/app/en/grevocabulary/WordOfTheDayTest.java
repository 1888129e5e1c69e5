/*
 * Drives the word-of-the-day path. An alarm or a boot broadcast reaches a receiver that enqueues
 * work for NotificationService through JobIntentService; the test runs that work directly, reads
 * the single posted notification and opens the screen its content intent targets. The second test
 * works that screen's language menu, flag and remember buttons, trainer link and home button, then
 * checks the database and preferences they write. Alarms, jobs and notifications are all read from
 * Robolectric's shadows of the one application's services.
 */
package com.bratedex.app.en.grevocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.app.NavUtils;

import com.bratedex.app.en.grevocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.grevocabulary.Activity.MainActivity;
import com.bratedex.app.en.grevocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.grevocabulary.Services.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import app.vocab.AppPreferences;

public class WordOfTheDayTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** JobIntentService keeps each service's enqueuer, with the scheduler of its first context. */
    @Before
    public void forgetEnqueuers() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static; clearing the map makes the next enqueue build a new
        // enqueuer bound to this test's JobScheduler, which jobs reads.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Runs the work that MyReceiver enqueued, the intent it redirected to NotificationService. */
    private void runWork(Intent work) throws Exception {
        assertEquals(NotificationService.class.getName(), work.getComponent().getClassName());
        // The work must have been scheduled as job 1021; cancelAll then empties the scheduler so
        // that the next runWork's check sees only a job scheduled after this one.
        assertNotNull(jobs.getPendingJob(1021));
        jobs.cancelAll();
        NotificationService service = Robolectric.buildService(NotificationService.class, work).create().get();
        // onHandleWork is protected, so it is reached by reflection; invoke dispatches to
        // NotificationService's override and runs the work on the test thread.
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
    }

    private Notification notification() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is expected; in the first test the boot's post leaves the count
        // at one after the alarm's, so it replaces that notification.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** A boot, the word of the day it posts, and the screen its notification opens. */
    private ShowPhraseActivityViewpagerFromNotification bootAndOpenTheWord() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        idle();
        // runWork checks that the boot intent itself now names NotificationService, so the
        // receiver redirects the very intent it received.
        runWork(boot);
        return open(ShowPhraseActivityViewpagerFromNotification.class,
                shadowOf(notification().contentIntent).getSavedIntent());
    }

    @Test
    public void alarmAndBootPostTheWordOfTheDay() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        // Cancelling the fired alarm leaves the schedule empty; handling its work schedules none,
        // as the zero count shows, while the boot below schedules one.
        alarms.cancel(alarm.operation);
        runWork(shadowOf(alarm.operation).getSavedIntent()); // the intent MyReceiver received
        assertEquals("Word of the Day", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        ShowPhraseActivityViewpagerFromNotification screen = bootAndOpenTheWord();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        String word = notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The notification text must be the opened word's keyword and type built as keyword
        // (type), for example deride (verb).
        assertEquals(1, queryInt("SELECT count(*) FROM vocabulary WHERE _id = ? AND keyword || ' (' || type || ')' = ?",
                "" + screen.getIntent().getIntExtra("VERB_ID", 0), word));
        assertEquals("Word of the Day", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        View page = ((ViewGroup) screen.findViewById(R.id.pager)).getChildAt(0);
        assertEquals(word, ((TextView) page.findViewById(R.id.item_verb)).getText().toString());
    }

    @Test
    public void theWordsScreenTogglesAndLinks() throws Exception {
        ShowPhraseActivityViewpagerFromNotification screen = bootAndOpenTheWord();
        String id = "" + screen.getIntent().getIntExtra("VERB_ID", 0);
        screen.findViewById(R.id.btnLanguage).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Position 1 stores 0 under pref_display_lang (read with a default of 2), and the page
        // then hides its translation.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        idle();
        assertEquals(0, AppPreferences.getInt(app, "pref_display_lang", 2));
        View page = ((ViewGroup) screen.findViewById(R.id.pager)).getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.item_translate).getVisibility());

        // Flag and remember write 1 into the word's row and swap the button icons to the yellow
        // flag and the green check.
        page.findViewById(R.id.button_flag).performClick();
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = ?", id));
        assertEquals(R.drawable.flag_yellow, icon(page, R.id.button_flag));
        page.findViewById(R.id.button_remember).performClick();
        assertEquals(1, queryInt("SELECT isremember FROM vocabulary WHERE _id = ?", id));
        assertEquals(R.drawable.check_green, icon(page, R.id.button_remember));

        // Clears intents queued earlier, so started returns the trainer's intent; REQUEST_FROM is
        // expected to be 5 from this screen.
        shadowOf(screen).clearNextStartedActivities();
        page.findViewById(R.id.button_show_result).performClick();
        Intent trainer = started(screen);
        assertEquals(ActivityRememberWord.class.getName(), trainer.getComponent().getClassName());
        assertEquals(5, trainer.getIntExtra("REQUEST_FROM", 0));
        assertEquals(id, "" + trainer.getIntExtra("VERB_ID", 0));

        // The parent activity resolves to MainActivity, and the home button finishes the screen.
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
        screen.findViewById(R.id.btnHome).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns the resource id that the image's drawable was created from.
     */
    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
