package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language setting (prefs language/language, a language code such as "en"), which the
 * language page changes.
 */
public class LanguageUtil {

    /**
     * The chosen language, or the system's when none was chosen.
     */
    public static String getAppLanguage(Context context) {
        String language = SharedPreferenceUtil.getFromCache(context, "language", "language");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    /**
     * Stores the language and switches the app's resources to it; screens opened afterwards show
     * their texts in it.
     */
    public static void setAppLanguage(Context context, String language) {
        SharedPreferenceUtil.saveToCache(context, "language", "language", language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
