/*
 * ORMLite entity for the intl_translations table, plus static lookups backed by one LRU cache
 * keyed by the source string. Each row holds one text in English, Spanish, Korean and German, an
 * identifier and an indexed prefix of the English text. getTranslation resolves the current
 * locale, returns English input unchanged, and otherwise fetches rows sharing the input's
 * 20-character prefix and picks the one whose English text matches ignoring case. getTranslationID
 * fetches a single row through AssetHelper and falls back to English. Both lookups share the
 * cache, so preProcess evicts a row's English text and onLanguageSwitch empties it.
 */
package com.draviria.animaltown.db.intl;

import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation extends BaseDaoEnabled<IntlTranslation, String> {

    public static final String COLUMN_LOCALE_ENGLISH = "locale_en";
    public static final String COLUMN_ENGLISH_PREFIX = "en_prefix";
    public static final String COLUMN_IDENTIFIER = "identifier";
    /**
     * Holds at most 1000 entries per registered class. Registering String.class is what lets get
     * and put store entries under that class, and it is the only class used here.
     */
    private static LruObjectCache cache = new LruObjectCache(1000);
    static {
        cache.registerClass(String.class);
    }
    @DatabaseField(columnName = "intl_translation_id", id = true)
    private int id;
    @DatabaseField(index = true)
    private String identifier;
    @DatabaseField(columnName = COLUMN_LOCALE_ENGLISH, dataType = DataType.LONG_STRING)
    private String localeEn;
    @DatabaseField(columnName = "locale_es", dataType = DataType.LONG_STRING)
    private String localeEs;
    @DatabaseField(columnName = "locale_ko", dataType = DataType.LONG_STRING)
    private String localeKo;

    @DatabaseField(columnName = "locale_de", dataType = DataType.LONG_STRING)
    private String localeDe;

    /**
     * Set by preProcess to the first 20 characters at most of localeEn; getTranslation queries by
     * this column.
     */
    @DatabaseField(columnName = COLUMN_ENGLISH_PREFIX, index = true)
    private String enPrefix;

    public IntlTranslation() {
    }

    public static String getTranslation(String localeString) {
        return getTranslation(localeString, (IntlFontGenerator.IntlLanguages) IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE));
    }

    public static String getTranslationID(String localeString) {
        return getTranslationID(localeString, (IntlFontGenerator.IntlLanguages) IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE));
    }
    private static String getTranslationID(String localeString, IntlFontGenerator.IntlLanguages aUserLanguage) {
        // Shares the cache with getTranslation but looks up the key untrimmed, so a padded input
        // misses entries stored under the trimmed text.
        String translatedKey = cache.get(String.class, localeString);
        if (translatedKey != null) {
            EventLogger.GENERAL.debug("Translation Cache Hit for : ", localeString);
            return translatedKey;
        }
        EventLogger.GENERAL.debug("Translation Cache not found for : ", localeString);
        IntlTranslation translation = AssetHelper.getTranslationID(localeString, "locale_" + aUserLanguage.getLocaleCode());
        if(translation == null)
            return null;
        // A blank text in the user's language falls back to English. When both are blank the
        // method returns null and caches nothing, so the next call queries the database again.
        translatedKey = translation.getTranslation(aUserLanguage);
        if(translatedKey == null || translatedKey.trim().equals(""))
        {
            translatedKey = translation.getTranslation(IntlFontGenerator.IntlLanguages.ENGLISH);
            if(translatedKey == null || translatedKey.trim().equals(""))
            {
                return null;
            }
        }
        cache.put(String.class, localeString, translatedKey);
        EventLogger.GENERAL.debug("Translation Cache size : ", Integer.valueOf(cache.sizeAll()));

        return translatedKey;

    }
    private static String getTranslation(String localeString, IntlFontGenerator.IntlLanguages aUserLanguage) {
        // English input is returned as-is, without trimming or caching.
        if (aUserLanguage == IntlFontGenerator.IntlLanguages.ENGLISH)
            return localeString;

        if(localeString == null || localeString.trim().equals(""))
            return localeString;
        localeString = localeString.trim();
        String translatedKey = cache.get(String.class, localeString);
        if (translatedKey != null) {
            EventLogger.GENERAL.debug("Translation Cache Hit for : ", localeString);
            return translatedKey;
        }
        EventLogger.GENERAL.debug("Translation Cache not found for : ", localeString);
        // For a 30-character input, candidates are fetched by its first 20 characters; an input
        // shorter than 20 characters is used whole as the prefix.
        List<IntlTranslation> translations = AssetHelper.getTranslations(getEnPrefix(localeString), "locale_" + aUserLanguage.getLocaleCode());
        translatedKey = localeString ;
        if (translations==null || translations.isEmpty())
            translatedKey = localeString ;
        else {

            for (int i = 0; i < translations.size(); i++) {
                // The first row whose English text equals the input ignoring case wins; other rows
                // sharing the prefix are ignored.
                if (localeString.equalsIgnoreCase(translations.get(i).localeEn)) {
                    translatedKey = translations.get(i).getTranslation(aUserLanguage);
                    break;
                }
            }
        }
        // fall back to the untranslated text, which is cached as well
        if(translatedKey == null || translatedKey.trim().equals(""))
            translatedKey = localeString;
        // The untranslated fallback is cached too, so a missing translation is not queried again
        // until the entry is evicted or the cache is cleared.
        cache.put(String.class, localeString, translatedKey);
        EventLogger.GENERAL.debug("Translation Cache size : ", Integer.valueOf(cache.sizeAll()));

        return translatedKey;
    }

    private static final int PREFIX_LENGTH = 20;

    public static String getEnPrefix(String enFull) {
        if (enFull == null)
            return null;
        // "Hello" has length 5 and is returned whole; a 25-character string is cut to its first 20
        // characters.
        return enFull.substring(0, (enFull.length() < PREFIX_LENGTH) ? enFull.length() : PREFIX_LENGTH);
    }

    /**
     * Trimming before computing the prefix keeps enPrefix consistent with the trimmed input that
     * getTranslation queries with. Evicting the cached entry makes the next lookup of this English
     * text read the row again.
     */
    public void preProcess() {
        if(localeEn != null)
         localeEn = localeEn.trim();
        enPrefix = getEnPrefix(this.localeEn);
        removeFromCache();
    }

    private void removeFromCache() {
        cache.remove(String.class, this.localeEn);
    }

    public String getTranslation(IntlFontGenerator.IntlLanguages aUserLanguage) {
        // Languages without a column here get the English text.
        switch (aUserLanguage) {
            case ENGLISH:
                return localeEn;
            case SPANISH:
                return localeEs;
            case KOREAN:
                return localeKo;
            case GERMAN:
                return localeDe;
            default:
                return localeEn;
        }
    }
    
    public static void onLanguageSwitch() {
        // Cache keys are source strings with no language in them, so results cached for the old
        // language must be dropped when the language changes.
        cache.clearAll();
    }

    public static void activateLanguages(){
        String languages = "";
        // Builds a comma-joined list of locale codes; with only EN this gives "en,", which is
        // handed to Utility.removeLastChar before activation.
        for (SupportedLanguages lang:SupportedLanguages.values()) {
                languages = languages + lang.getLocaleCode() + ",";
            }
        IntlFontGenerator.IntlLanguages.activateLanguageForGame(Utility.removeLastChar(languages));
    }
    public enum SupportedLanguages {
        EN;

        public String getLocaleCode() {
            // EN yields "en", matching the suffix of the locale_en column name.
            return Utility.toLowerCase(this.name());
        }
    }
}
