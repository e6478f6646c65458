package de.dalrivex.ceks.jedp;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration containing the supported variable codes (language codes).
 * 
 */
public enum EDPVariableLanguage {
    /**
     * German
     */
    GERMAN("de"),
    /**
     * English
     */
    ENGLISH("en");

    /**
     * Lookup from the lowercase code to the constant, filled once when the class is loaded.
     */
    private static final Map<String, EDPVariableLanguage> langCodeMap;
    static {
        langCodeMap = new HashMap<String, EDPVariableLanguage>(EDPVariableLanguage.values().length);
        for (EDPVariableLanguage lang : EDPVariableLanguage.values()) {
            langCodeMap.put(lang.langCode, lang);
        }
    }

    private final String langCode;

    private EDPVariableLanguage(String langCode) {
        this.langCode = langCode;
    }

    /**
     * Returns the {@link EDPVariableLanguage} enumeration object for the given language code.
     * 
     * @param langCode
     *            the code of the language.
     * @return the {@link EDPVariableLanguage} enumeration object for the given language code.
     */
    public static EDPVariableLanguage forLangCode(String langCode) {
        // The input is lowercased, so "DE" finds GERMAN. An unknown code gives null, and a null
        // code throws NullPointerException.
        return langCodeMap.get(langCode.toLowerCase());
    }

    /**
     * Returns the abbreviation of the language.
     * 
     * @return the abbreviation of the language.
     */
    public String getLangCode() {
        return langCode;
    }
}
