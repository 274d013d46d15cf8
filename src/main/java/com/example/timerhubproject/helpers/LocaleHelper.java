/*
 * Applies a chosen language to Android resource configurations. setAppLocale reads the saved
 * language from the "Locale" preferences and updates the app's resources in place. wrap returns a
 * context that carries a given language, and updateLanguage sets a locale code directly. The get
 * and set helpers split between the Configuration.locale field and the newer API, and the callers
 * choose between them with SDK checks.
 */
package com.example.timerhubproject.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper extends ContextWrapper {

    public LocaleHelper(Context base) {
        super(base);
    }

    public static void setAppLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Locale", 0);
        // A missing preference falls back to "en", and the code is lowercased, so "EN" and "en"
        // give the same locale.
        String language = prefs.getString("Language", "en");
        Locale locale;
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Both branches build the same locale; they differ only in how it is written into the
        // configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            locale = new Locale(language.toLowerCase());
            setSystemLocale(conf, locale);
        } else {
            locale = new Locale(language.toLowerCase());
            setSystemLocaleLegacy(conf, locale);
        }

        res.updateConfiguration(conf, dm);
    }


    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        // An empty language leaves the configuration alone, and the context is only wrapped.
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            // This also changes the JVM-wide default locale, which updateLanguage falls back to
            // when given an empty code.
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setSystemLocale(config, locale);
                config.setLayoutDirection(locale);
                // On API 17 and later, a new context with the changed configuration is returned
                // and layout direction follows the locale, for example right-to-left for Arabic;
                // older versions update the existing resources in place.
                context = context.createConfigurationContext(config);
            } else {
                setSystemLocaleLegacy(config, locale);
                context.getResources()
                        .updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
        return new LocaleHelper(context);
    }

    public static void updateLanguage(Context context, String localeCode) {
        Configuration configurationOverride = context.getResources().getConfiguration();
        // Set the chosen locale:
        Locale locale;
        if (localeCode.equals("")) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(localeCode);
        }
        // The locale is written through the deprecated field with no SDK check, unlike
        // setAppLocale and wrap.
        configurationOverride.locale = locale;
        // Make the Resources object assume the chosen locale:
        Resources res = context.getResources();
        res.updateConfiguration(configurationOverride, null);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        // getLocales needs API 24, so callers must check the version; index 0 holds the locale
        // with the highest priority.
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        // The deprecated field is used where Configuration.setLocale is not available.
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

}
