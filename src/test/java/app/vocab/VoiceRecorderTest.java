package app.vocab;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class VoiceRecorderTest extends AppTest {

    /** The page of the word in main's first row, on its flash cards. */
    private View firstWordsPage() {
        ListView list = main.findViewById(R.id.listWords);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        ShowPhraseActivityViewpager cards = open(ShowPhraseActivityViewpager.class, started(main));
        return ((ViewPager) cards.findViewById(R.id.viewpager)).getChildAt(0);
    }

    private static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String status(View page) {
        return ((TextView) page.findViewById(R.id.tvRecordStatus)).getText().toString();
    }

    private static int recordIcon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.ivRecord)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordButtonCountsDownOnlyWithThePermission() {
        View page = firstWordsPage();
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals("", status(page));
        assertFalse(VoiceRecorder.getInstance().recording);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf((Activity) page.getContext()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals(R.drawable.ic_action_pause, recordIcon(page));
        assertEquals("00:07", status(page));
        advance(500);
        assertEquals("00:06", status(page));
        advance(6500);
        assertEquals("", status(page));
        assertEquals(R.drawable.ic_action_mic, recordIcon(page));
        assertFalse(VoiceRecorder.getInstance().recording);

        AppPreferences.putInt(main, "pref_maxrecord_timeGRE", 2);
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals("00:02", status(page));
        page.findViewById(R.id.ivRecord).performClick();
        idle();
        assertEquals("", status(page));
        assertFalse(VoiceRecorder.getInstance().recording);
    }

    @Test
    public void playWithoutRecordingAsksForOneInTheInternalRecordFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File internal = new File(main.getFilesDir(), "record");
        assertFalse(internal.exists());
        firstWordsPage().findViewById(R.id.ivPlay).performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());
        assertTrue(internal.isDirectory());
    }
}
