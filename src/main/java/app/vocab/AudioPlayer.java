/*
 * Process-wide singleton that plays one audio file at a time. Each play call first stops and
 * releases the previous MediaPlayer. When a different callback is passed, the old one is told it
 * is complete, even if its clip was cut off. The new callback is kept as currentCallback and also
 * fires when playback ends on its own.
 */
package app.vocab;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import callback.CompletionCallback;

public class AudioPlayer {
    private static final AudioPlayer instance;
    MediaPlayer player;
    CompletionCallback currentCallback;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    static {
        instance = new AudioPlayer();
    }

    public synchronized void play(File file, Activity activity,
                                  final CompletionCallback callback) {
        // stop playing if we're already playing...
        if (player != null) {
            if (player.isPlaying() || player.isLooping()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        // if NOT the current callback, call onComplete to clear the previous callback
        if (currentCallback != null && callback != currentCallback) {
            currentCallback.onComplete();
            currentCallback = null;
        }

        player = MediaPlayer.create(activity, Uri.fromFile(file));
        // MediaPlayer.create returns null when the file can't be opened; the callback is then
        // neither stored nor called.
        if (player == null) {
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        if (callback != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    callback.onComplete();
                }
            });
            currentCallback = callback;
        }
    }
}
