/*
 * Fixed absolute paths under the device's primary external storage root, computed once when the
 * class is first used. They point at the vocabulary database, its data folder and a recordings
 * folder. vocabDbPath and vocabDbPathAlt hold the same path, as do dataDir and vocabDataDir.
 */
package app.vocab;

import android.os.Environment;

public abstract class StoragePaths {
    public static final String externalStorageDir;
    public static final String dataDir;
    public static final String vocabDbPath;
    public static final String vocabDbPathAlt;
    public static final String recordDir;
    public static final String vocabDataDir;

    static {
        externalStorageDir = Environment.getExternalStorageDirectory().toString();
        dataDir = externalStorageDir + "/" + ".SampleStudio/Sample/english/GREVocabulary/data/";
        vocabDbPath = externalStorageDir + "/" + ".SampleStudio/Sample/english/GREVocabulary/data/grevoc_v2";
        vocabDbPathAlt = externalStorageDir + "/" + ".SampleStudio/Sample/english/GREVocabulary/data/grevoc_v2";
        recordDir = externalStorageDir + "/" + ".SampleStudio/App/grevocabulary/record/";
        vocabDataDir = externalStorageDir + "/" + ".SampleStudio/Sample/english/GREVocabulary/data/";
    }
}
