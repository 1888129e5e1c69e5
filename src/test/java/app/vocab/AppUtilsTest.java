/*
 * Robolectric tests of AppUtils' name helpers and of LocaleHelper, run on the app that AppTest
 * sets up with main as its open screen.
 */
package app.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import com.bratedex.app.en.grevocabulary.Activity.ReviewActivity;
import com.bratedex.app.en.grevocabulary.AppTest;
import com.bratedex.app.en.grevocabulary.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class AppUtilsTest extends AppTest {

    @Test
    public void toFileNameAndCapitalize() {
        // As the cases show, the first word is lower-cased, later words are capitalised and run
        // together, and .anr is appended. A hyphen in the first word is kept while later ones go,
        // and blank input gives just ".anr".
        assertEquals("helloBigworld.anr", AppUtils.toFileName("Hello, big-world!"));
        assertEquals("re-doThisnow.anr", AppUtils.toFileName("  Re-do  this-now "));
        assertEquals(".anr", AppUtils.toFileName(" \t "));
        assertEquals("Abate (verb)", AppUtils.capitalize("abate (verb)"));
        // capitalize throws on an empty string instead of returning it.
        assertThrows(StringIndexOutOfBoundsException.class, () -> AppUtils.capitalize(""));
    }

    @Test
    public void localeHelperAppliesAndSavesLanguage() {
        Locale before = Locale.getDefault();
        try {
            // TitanApplication set plain English; Robolectric's own default is en_US.
            assertEquals(new Locale("en"), before);
            Application app = RuntimeEnvironment.getApplication();
            // updateResources changes the configuration of the context it gets, so it gets a copy.
            Context copy = app.createConfigurationContext(app.getResources().getConfiguration());

            assertEquals(Locale.TRADITIONAL_CHINESE, locale(LocaleHelper.updateResources(copy, "zh_TW")));
            // applySavedLanguage returning zh_TW shows that updateResources also stored the
            // choice.
            assertEquals(Locale.TRADITIONAL_CHINESE, locale(LocaleHelper.applySavedLanguage(copy)));

            assertEquals(Locale.SIMPLIFIED_CHINESE, locale(LocaleHelper.updateResources(copy, "zh_CN")));
            main.findViewById(R.id.btnReview).performClick();
            // A screen opened afterwards picks up the saved zh_CN, not just the copied context.
            ReviewActivity review = open(ReviewActivity.class, started(main));
            assertEquals(Locale.SIMPLIFIED_CHINESE, locale(review));
        } finally {
            // Restores the default locale so that later tests start from plain English.
            Locale.setDefault(before);
        }
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
