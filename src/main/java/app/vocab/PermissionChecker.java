/*
 * Gate for recording: answers whether RECORD_AUDIO is granted and, when it is not, starts the
 * system request from the calling activity.
 */
package app.vocab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public abstract class PermissionChecker {

    /**
     * True when RECORD_AUDIO is granted. Otherwise an activity asks the user for it, and false is
     * returned, so the recording starts on a later tap.
     */
    public static boolean checkRecordPermission(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A context that is not an activity cannot show the request, so false comes back with
        // nothing asked; the request code is 0.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        return false;
    }
}
