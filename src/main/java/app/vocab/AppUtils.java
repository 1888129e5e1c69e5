/*
 * Static helpers that the app's screens share for small UI chores and for finding stored data. A
 * recording lives under getRecordDir and is named by toFileName from its sentence. playRecording
 * joins the two and hands the file and the caller's callback to the AudioPlayer singleton. The
 * storage helpers print any exception and return null instead of throwing.
 */
package app.vocab;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

import callback.CompletionCallback;

public abstract class AppUtils {
    /**
     * Synchronized on the class, so concurrent calls run one at a time; any exception is printed
     * and swallowed, and the callback is then not passed on.
     */
    public static synchronized void playRecording(String record, CompletionCallback callback, Activity activity) {

        try {
            Toast toast = Toast.makeText(activity.getApplicationContext(), "Playing your voice..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            final File audiofile = new File(AppUtils.getRecordDir(activity), AppUtils.toFileName(record));
            AudioPlayer.getInstance().play(audiofile, activity, callback);
        }catch (Exception exx){
            exx.printStackTrace();
        }
    }

    public static void showToast(Context context,String text){
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static float dpToPx(Context context, float dp) {
        // densityDpi over 160 gives the scale factor; e.g. 480 dpi gives 3, so 8 dp becomes 24 px.
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * density;
    }

    /**
     * Throws on an empty string; toFileName only calls it with at least one character.
     */
    public static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static File getRecordDir(Context ctx) {
        File recordDir = null;
        try {
            // use external storage when it is mounted, else the internal "record" folder
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                recordDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            } else {
                // The internal fallback folder is created on demand; the external music folder is
                // used as returned.
                recordDir = new File(ctx.getFilesDir(), "record");
                if (!recordDir.exists()) {
                    recordDir.mkdirs();
                }
            }
            return recordDir;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Trace: "  the big-dog, runs " splits into "the", "big-dog," and "runs"; the first keeps
     * hyphens and is lowercased to "the", the later ones lose hyphens and punctuation to become
     * "Bigdog" and "Runs", giving "theBigdogRuns.anr".
     */
    public static String toFileName(String sentence) {
        String result = "";
        String[] words = sentence.trim().split("\\s+");
        for (int x = 0; x < words.length; x++) {
            if (x == 0) {
                // don't capitalize the first word
                String fname = words[x].replaceAll("[^\\w\\s-]", "").trim();
                result += fname.toLowerCase();
            } else {
                // Later words keep their case after the first letter, and a word left empty is
                // skipped; if the first word is empty, the name starts straight with the
                // capitalized words.
                String fname = words[x].replaceAll("[^\\w\\s]", "");
                if (fname.length() >= 1) {
                    result += capitalize(fname);
                }
            }
        }
        result += ".anr";
        return result;
    }

    /**
     * Unlike getRecordDir, this does not create the folder.
     */
    public static File getDbDir(Context ctx) {
        File dbDir=null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dbDir = new File(ctx.getExternalFilesDir(null), ".SampleStudio/db");
            } else {
                dbDir = new File(ctx.getFilesDir(), ".SampleStudio/db");
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return dbDir;
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing happens.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    public static boolean isLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
