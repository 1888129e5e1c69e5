/*
 * Drives the record and play buttons of the first word's flash-card page under Robolectric.
 * firstWordsPage taps main's first row and opens the started ShowPhraseActivityViewpager, and
 * advance moves the main looper's clock. status and icon read the page's countdown text and the
 * resource behind a button's drawable. VoiceRecorder's recording flag and the shadowed toasts,
 * media player and storage state show the rest.
 */
package app.vocab;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.grevocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class VoiceRecorderTest extends AppTest {

    /** The page of the word in main's first row, on its flash cards. */
    private View firstWordsPage() {
        ListView list = main.findViewById(R.id.listWords);
        // performItemClick with row 0's view and id runs the list's click listener as a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        ShowPhraseActivityViewpager cards = open(ShowPhraseActivityViewpager.class, started(main));
        return ((ViewPager) cards.findViewById(R.id.viewpager)).getChildAt(0);
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within that time, such as the countdown ticks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String status(View page) {
        return ((TextView) page.findViewById(R.id.tvRecordStatus)).getText().toString();
    }

    private static int icon(View page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordButtonCountsDownOnlyWithThePermission() {
        View page = firstWordsPage();
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        // Without RECORD_AUDIO the tap only asks for it: there is no countdown and no recording.
        assertEquals("", status(page));
        assertFalse(VoiceRecorder.getInstance().recording);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf((Activity) page.getContext()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals(R.drawable.ic_action_pause, icon(page, R.id.ivRecord));
        // With pref_maxrecord_timeGRE unset, the countdown starts at 00:07.
        assertEquals("00:07", status(page));
        advance(500);
        assertEquals("00:06", status(page));
        // 500 + 6500 ms makes the full 7 seconds, after which the recording ends by itself and the
        // mic icon returns.
        advance(6500);
        assertEquals("", status(page));
        assertEquals(R.drawable.ic_action_mic, icon(page, R.id.ivRecord));
        assertFalse(VoiceRecorder.getInstance().recording);

        AppPreferences.putInt(main, "pref_maxrecord_timeGRE", 2);
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals("00:02", status(page));
        // A second tap while recording stops it before the 2-second limit.
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals("", status(page));
        assertFalse(VoiceRecorder.getInstance().recording);
    }

    @Test
    public void playButtonPlaysTheRecordingToItsEnd() throws IOException {
        View page = firstWordsPage();
        // The name must match the one the page plays for its first row's word, "Abate".
        File recording = new File(AppUtils.getRecordDir(main), AppUtils.toFileName("Abate"));
        // An empty file is enough, because ShadowMediaPlayer takes its 1500 ms duration from the
        // media info registered below.
        assertTrue(recording.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(recording)),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        page.findViewById(R.id.ivPlay).performClick();
        assertEquals("Playing your voice..", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_stop, icon(page, R.id.ivPlay));
        // After exactly that duration the completion restores the play icon.
        advance(1500);
        assertEquals(R.drawable.ic_action_play, icon(page, R.id.ivPlay));
    }

    @Test
    public void playWithoutRecordingAsksForOneInTheInternalRecordFolder() {
        // With external storage unmounted, the record folder falls back to files/record, which the
        // play tap creates even though no recording exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File internal = new File(main.getFilesDir(), "record");
        assertFalse(internal.exists());
        firstWordsPage().findViewById(R.id.ivPlay).performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());
        assertTrue(internal.isDirectory());
    }
}
