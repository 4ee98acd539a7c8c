/*
 * Builds two parallel lists for the font picker: typefaces and their display names. The three
 * system families come first, then every file in assets/fonts in the order the asset manager lists
 * them. Index i of getTypefaces() always matches index i of getNames(), because both are appended
 * together. Callers must call init before reading either list.
 */
package com.lordavia.lipswap.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The typefaces the font picker offers: the system families, then each font in assets/fonts.
 */
public class EditFontManager {
    private static final String FONT_DIR = "fonts";
    private static final String[] FAMILIES = {"sans-serif", "serif", "monospace"};
    /**
     * Filled only by init; each entry pairs with the entry at the same index in names.
     */
    private static List<Typeface> typefaces = new ArrayList<Typeface>();
    private static List<String> names = new ArrayList<String>();

    /**
     * Loads the list once; later calls keep it.
     */
    public static void init(Context context) {
        // The typeface list being non-empty is the only loaded flag. The three system families are
        // always added, so after any call, later calls stop here.
        if (!typefaces.isEmpty()) {
            return;
        }
        for (String family : FAMILIES) {
            typefaces.add(Typeface.create(family, Typeface.NORMAL));
            names.add(family);
        }
        AssetManager assets = context.getAssets();
        try {
            for (String file : assets.list(FONT_DIR)) {
                typefaces.add(Typeface.createFromAsset(assets, FONT_DIR + "/" + file));
                // The shown name drops the extension, so "Bold.ttf" becomes "Bold".
                names.add(file.substring(0, file.lastIndexOf('.')));
            }
        } catch (IOException e) {
            // Without asset fonts the system families are still offered.
        }
    }

    public static List<Typeface> getTypefaces() {
        // Returns the live list itself, which is empty until init has run.
        return typefaces;
    }

    public static List<String> getNames() {
        return names;
    }
}
