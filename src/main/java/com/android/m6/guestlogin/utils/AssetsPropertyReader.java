/*
 * Loads a java.util.Properties from a file in the app's assets folder, using the context given at
 * construction; a missing or unreadable asset gives null, not an empty set.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the game's assets (e.g. MTO.properties with its CHANNEL entry).
 */
public class AssetsPropertyReader {
    private Context context;

    public AssetsPropertyReader(Context context) {
        this.context = context;
    }

    /** The asset's properties, or null when the asset cannot be read. */
    public Properties getProperties(String fileName) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                properties.load(in);
            } finally {
                // Closed in its own finally, so a failed load still releases the stream; an
                // IOException from close also ends in null.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return properties;
    }
}
