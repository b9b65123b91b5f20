/*
 * Builds one lookup table, the first time Instance() is called, that maps every ISO country's
 * lowercase English name and lowercase code to its uppercase ISO code. getCountryCode trims and
 * lowercases its input before looking it up.
 */
package com.android.m6.guestlogin.helper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Country names (as the country lookup answers them, e.g. "Vietnam") and ISO codes to the ISO
 * code that ends the channel names (GU_VN).
 */
public class HashMapUti {
    private static HashMapUti instance;
    private final HashMap<String, String> codes = new HashMap<String, String>();

    private HashMapUti() {
        for (String code : Locale.getISOCountries()) {
            // Both keys lead to the same code, so "Vietnam", " vietnam " and "vn" all give "VN".
            codes.put(new Locale("", code).getDisplayCountry(Locale.ENGLISH).toLowerCase(Locale.ENGLISH), code);
            codes.put(code.toLowerCase(Locale.ENGLISH), code);
        }
    }

    public static synchronized HashMapUti Instance() {
        if (instance == null) instance = new HashMapUti();
        return instance;
    }

    /** The ISO code of country, or Constants.COUNTRY_OTHER for an unknown or missing one. */
    public String getCountryCode(String country) {
        String code = country == null ? null : codes.get(country.trim().toLowerCase(Locale.ENGLISH));
        return code != null ? code : Constants.COUNTRY_OTHER;
    }
}
