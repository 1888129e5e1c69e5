/*
 * Posts the word-of-the-day notification. It picks one random row of the vocabulary table, makes
 * sure the channel exists, and shows the word and its type, with a tap that opens the word by its
 * id. Each call replaces the previous notification, since the notification id and the pending
 * intent's request code are fixed.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bratedex.app.en.grevocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.grevocabulary.R;

import app.vocab.VocabDatabase;

public abstract class NotificationHelper {
    static final String CHANNEL_ID = "word_of_the_day";

    /**
     * Posts one word, taken at random from the database, as the word of the day. A tap opens it in
     * ShowPhraseActivityViewpagerFromNotification.
     */
    public static void showNotification(Context context) {
        Cursor cursor = VocabDatabase.getInstance().getDatabase(context).rawQuery("SELECT _id, keyword, type FROM vocabulary ORDER BY RANDOM() LIMIT 1", null);
        // An empty table posts nothing; the cursor is closed on both paths.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        // Columns are read by index in the SELECT's order: 0 is _id, 1 keyword and 2 type.
        int wordId = cursor.getInt(0);
        String text = cursor.getString(1) + " (" + cursor.getString(2) + ")";
        cursor.close();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8; creating one that already exists adds no second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Word of the Day", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
        intent.putExtra("VERB_ID", wordId);
        // The caller may not be an activity, so starting one needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT puts the newest VERB_ID into the one pending intent kept for request
        // code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_star)
                .setContentTitle("Word of the Day")
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
