package com.evratra.modals;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Makes each font from the assets once and hands out the same Typeface after that.
 */
public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface get(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
