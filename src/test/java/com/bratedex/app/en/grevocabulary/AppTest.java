/*
 * Base for the Robolectric UI tests. startApp builds MainActivity into main before each test, and
 * every helper reaches the word database through VocabDatabase's single instance with that
 * activity. The other helpers run queued main-looper work and turn the intents an activity started
 * into opened activities, so tests walk from screen to screen as a user would.
 */
package com.bratedex.app.en.grevocabulary;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratedex.app.en.grevocabulary.Activity.MainActivity;
import com.bratedex.app.en.grevocabulary.Application.TitanApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.vocab.VocabDatabase;

/**
 * Starts the app from its launcher, as a user does, and closes the word database and drops the
 * speech engine after each test, so that the next test opens its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;

    @Before
    public void startApp() {
        // setup takes the activity through create, start, resume and visible; idle then runs the
        // work it posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void closeDatabase() {
        VocabDatabase.getInstance().getDatabase(main).close();
        ((TitanApplication) main.getApplication()).setTextToSpeech(null);
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected SQLiteDatabase db() {
        return VocabDatabase.getInstance().getDatabase(main);
    }

    /** The first column of the first row of a query. */
    protected int queryInt(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        // An empty result leaves the cursor before the first row, where getInt throws.
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    /** The intent that an activity started last. */
    protected static Intent started(Activity activity) {
        // Removes and returns the oldest intent still queued on the activity's shadow, or null
        // when none is, so each call consumes one intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen of an intent that the app sent. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
