package velsanix.co.th.majorcare.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language, "en" or "th", chosen in the settings and kept in the default preferences
 * (not in PreferencesManager's file, which sign-out clears). Each activity wraps its base context
 * through onAttach, so its resources follow the chosen language.
 */
public class LocaleManager {

    private static final String LANGUAGE_KEY = "language_key";
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * Returns the context with the chosen language applied.
     */
    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(context));
    }

    /**
     * Saves the language and returns the context with it applied. Screens already open keep their
     * language until they are recreated.
     */
    public static Context setNewLocale(Context context, String language) {
        persistLanguage(context, language);
        return updateResources(context, language);
    }

    /**
     * "th" or "en"; "en" until a language is chosen.
     */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(LANGUAGE_KEY, DEFAULT_LANGUAGE);
    }

    private static void persistLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(LANGUAGE_KEY, language).commit();
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }
}
