/*
 * Caches one Typeface per asset path for the life of the process, so repeated loads of a font
 * share one object.
 */
package app.vocab;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Makes the Typeface of an asset path once and hands out the same one afterwards.
 */
public abstract class FontLoader {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    /**
     * synchronized keeps two threads from creating and storing the same font twice.
     */
    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
