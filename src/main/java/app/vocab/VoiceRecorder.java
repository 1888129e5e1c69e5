/*
 * Singleton that records microphone audio to a given file as MPEG-4 with AMR-NB, capped at a
 * preference-set number of seconds (7 by default). startRecording configures and starts the
 * MediaRecorder. It also starts a CountDownTimer that sends the remaining time as "00:ss" to the
 * UtteranceCallback every half second and ends the recording when time runs out. stopRecording, or
 * a second startRecording while recording, ends it early. These paths share the recorder, timer
 * and recording flag; they hold the instance lock, but the timer callbacks do not.
 */
package app.vocab;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import java.io.File;
import java.io.IOException;

import callback.UtteranceCallback;

public class VoiceRecorder {
    private static final VoiceRecorder instance;
    MediaRecorder recorder = null;
    boolean recording;
    CountDownTimer timer;
    UtteranceCallback callback;

    private VoiceRecorder() {
    }

    public static VoiceRecorder getInstance() {
        return instance;
    }

    static {
        instance = new VoiceRecorder();
    }

    /**
     * Sends an empty update and then onComplete, and drops the callback so the timer cannot notify
     * it again.
     */
    public synchronized void stopRecording() {
        if (recording) {
            synchronized (timer) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            recording = false;
            try {
                // stop throws when no audio was captured yet; that is ignored, and the recorder is
                // still released.
                recorder.stop();
            } catch (RuntimeException e) {

            }
            try {
                recorder.release();
                recorder = null;
            } catch (Exception ex) {

            }
            if (callback != null) {
                callback.onUpdate("");
                callback.onComplete();
                callback = null;
            }
        }
    }

    public synchronized void startRecording(final Context context, File audiofile, final UtteranceCallback callback) {

        if (!recording) {
            try {
                if (recorder == null) {
                    recorder = new MediaRecorder();
                }
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(audiofile.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // E.g. a stored value of 7 gives 7000 ms, used both as the recorder's maximum
                // duration and as the countdown length.
                int seconds = AppPreferences.getInt(context, "pref_maxrecord_timeGRE", 7);
                int durationMS = (seconds * 1000);
                recorder.setMaxDuration(durationMS);

                try {
                    recorder.prepare();
                } catch (IllegalStateException ie) {
                    ie.printStackTrace();
                } catch (IOException ioexx) {
                    ioexx.printStackTrace();
                }
                try {
                    // After a failed prepare, start throws too.
                    recorder.start();
                } catch (RuntimeException ex) {
                    // Nothing is recorded: no countdown runs, and the caller hears that recording
                    // ended.
                    recorder.release();
                    recorder = null;
                    callback.onComplete();
                    return;
                }
                // The callback and flag are set only after start succeeds, so a failed start
                // leaves them as they were.
                this.callback = callback;
                recording = true;
                // Ticks every 500 ms; onTick truncates to whole seconds, so with 6700 ms left it
                // shows "00:06".
                timer = new CountDownTimer(durationMS, 500) {
                    public void onFinish() {
                        recording = false;
                        // Checks the field, which stopRecording clears, before onComplete;
                        // onUpdate goes to the callback captured from this call.
                        if (VoiceRecorder.this.callback != null) {
                            VoiceRecorder.this.callback.onComplete();
                            callback.onUpdate("");
                        }
                        try {
                            recorder.stop();
                        } catch (RuntimeException e) {
                        }
                        try {
                            recorder.release();
                            recorder = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    public void onTick(long millisUntilFinished) {
                        int secs = (int) ((millisUntilFinished / 1000));
                        callback.onUpdate(String.format("00:%02d", secs));
                    }
                };
                timer.start();
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        } else { // user must have hit stop, exit!
            // A second call while recording acts as stop: the new file and callback are ignored,
            // and, unlike stopRecording, no callback is notified.
            timer.cancel();
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e1) {
            }
            try {
                recorder.release();
                recorder = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
