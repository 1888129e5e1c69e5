/*
 * Sets up the application process. Before the base context is attached, it applies the English
 * locale. It then stores itself as a static context for code that has no context of its own, such
 * as the native library loader. It also keeps one shared TextToSpeech instance that other code can
 * set and read.
 */
package com.bratedex.app.en.grevocabulary.Application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.content.Context;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;

import java.util.concurrent.Semaphore;

import app.vocab.LocaleHelper;

public class TitanApplication extends MultiDexApplication {

    private static TextToSpeech textToSpeech;
    private static Context appContext;
    /**
     * A single permit, so at most one setter replaces the instance at a time. The getter
     * synchronizes on the application object instead of using this semaphore.
     */
    static Semaphore ttsLock = new Semaphore(1);


    private void killProcessIfNoResources() {

        Resources res = getResources();
        if (res == null) {
            // If resources are unavailable, the process is ended instead of continuing without
            // them.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static Context getAppContext() {

        return appContext;
    }

    public synchronized TextToSpeech getTextToSpeech()  {

        return textToSpeech;
    }

    public TextToSpeech setTextToSpeech(TextToSpeech textToSpeechToSet) {

        try {

            ttsLock.acquire();
            textToSpeech = textToSpeechToSet;
            ttsLock.release();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return textToSpeech;
    }

    @Override
    protected void attachBaseContext(Context base) {

        // The resources are updated to "en" first, and the wrapped context from applyLanguage then
        // becomes the base.
        LocaleHelper.updateResources(base, "en");

        super.attachBaseContext(LocaleHelper.applyLanguage(base, "en"));
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {

        super.onCreate();

        // Stays null until this point; code that reads getAppContext earlier gets null.
        appContext = this;

        this.killProcessIfNoResources();
    }
}
