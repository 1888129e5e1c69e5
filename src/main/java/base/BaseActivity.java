/*
 * Base class for the app's screens, built on AppCompatActivity. Subclasses call initActivity when
 * created, to register with the shared InterstitialAds singleton and preload an ad, and
 * setUpScreen to show that ad. They call initSpeech to start the voice-data check, whose result
 * they handle, and releaseSpeechListener when leaving so the shared engine no longer holds them.
 */
package base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;

import com.bratedex.app.en.grevocabulary.Application.TitanApplication;

import app.vocab.InterstitialAds;

/**
 * The screens' common base: the interstitial ads, the text-to-speech check and the release of
 * a screen's speech listener.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the interstitial loaded earlier, if one is ready.
     */
    public void setUpScreen() {
        InterstitialAds.getInstance().showAd(this);
    }

    /**
     * Hands the activity to the ads, which reload through it after a dismissal, and loads the
     * next interstitial.
     */
    public void initActivity(Activity activity) {
        // The activity must be set before loadAd, so that the load, and later reloads after a
        // dismissal, go through the current screen.
        InterstitialAds.getInstance().setActivity(activity);
        InterstitialAds.getInstance().loadAd(activity);
    }

    /**
     * Starts the voice data check when the application holds no engine yet. Its result comes back
     * to the activity's onActivityResult with request code 0, which creates the engine.
     */
    public void initSpeech() {
        // The engine lives in TitanApplication and is shared by all screens, so the check is
        // started only while it is still null.
        if (((TitanApplication) getApplicationContext()).getTextToSpeech() == null) {
            try {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkIntent, 0);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the screen's progress listener off the application's engine, which would otherwise
     * keep the screen after it closes. Screens set theirs again on every speak press.
     */
    public void releaseSpeechListener() {
        TextToSpeech engine = ((TitanApplication) getApplicationContext()).getTextToSpeech();
        if (engine != null) {
            // Passing null clears the listener; with no engine yet there is nothing to release.
            engine.setOnUtteranceProgressListener(null);
        }
    }
}
