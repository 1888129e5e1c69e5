/*
 * Applies the app's display language and keeps it in default SharedPreferences under a single key.
 * Both public entry points prefer the saved language over the one supplied. updateResources then
 * saves it again and builds a localised Context. On API 24 and up the language takes effect only
 * through the returned Context; older versions change the existing Resources and return the same
 * context.
 */
package app.vocab;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.Locale;

public abstract class LocaleHelper {

    private static String getSavedLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", language);
    }

    public static Context applySavedLanguage(Context context) {
        String language = getSavedLanguage(context, Locale.getDefault().getLanguage());
       return updateResources(context, language);
    }

    /**
     * The argument is only a fallback: a language saved earlier wins, e.g. saved "fr" with
     * argument "de" yields "fr"; only updateResources stores a new value.
     */
    public static Context applyLanguage(Context context, String language) {
        language = getSavedLanguage(context, language);
        return updateResources(context, language);
    }

    private static void saveLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }

    public static Context updateResources(Context context, String language) {
        saveLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesApi24(context, language);
        }
        else {
            return updateResourcesLegacy(context, language);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesApi24(Context context, String language) {
        Locale locale;

        // The two Chinese codes map to the predefined script locales; any other value becomes a
        // language-only Locale with no country.
        if(language.equals("zh_CN")){
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        else if(language.equals("zh_TW")){
            locale = Locale.TRADITIONAL_CHINESE;
        }
        else{
            locale = new Locale(language);
        }

        // Changing the JVM default locale affects every later Locale.getDefault() call in the
        // process, including the fallback in applySavedLanguage.
        Locale.setDefault(locale);


        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        // This path has no mapping for zh_CN or zh_TW; every value goes straight into new Locale.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
