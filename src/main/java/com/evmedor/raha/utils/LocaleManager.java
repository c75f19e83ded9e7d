package com.evmedor.raha.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evmedor.raha.Sheng;

import java.util.Locale;

/**
 * Applies the language chosen in the app (AppPreferences.getCurrentLanguage: 1 English, 2 Arabic,
 * otherwise the device's language) to the application and to each screen's context.
 */
public class LocaleManager {

    private static final LocaleManager instance = new LocaleManager();

    public static LocaleManager getInstance() {
        return instance;
    }

    /** The chosen language, null to keep the device's. */
    private Locale getLocale() {
        switch (AppPreferences.getCurrentLanguage()) {
            case 1:
                return Locale.ENGLISH;
            case 2:
                return new Locale("ar");
            default:
                return null;
        }
    }

    public void init() {
        // with no language chosen in the app, the mode the screens read (1 English, 2 Arabic) is the device's
        if (getLocale() == null) {
            Sheng.getInstance().setMode("ar".equals(Locale.getDefault().getLanguage()) ? 2 : 1);
        }
        applyLanguage();
    }

    /** Puts the chosen language into the application's resources. */
    public void applyLanguage() {
        Locale locale = getLocale();
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = Sheng.getInstance().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The base context of a screen, in the chosen language. */
    public Context attachBaseContext(Context base) {
        Locale locale = getLocale();
        if (base == null || locale == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return base.createConfigurationContext(configuration);
    }
}
