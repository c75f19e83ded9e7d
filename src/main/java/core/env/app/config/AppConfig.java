package core.env.app.config;

import android.app.Application;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings (api.base.url, alipay.base.url, api.share.url, api.formal), read once from the
 * asset config.properties that ships with the app. A system property of the same name overrides a
 * value, so a start command or a test can point the app at another server.
 */
public class AppConfig {

    public static final String FILE = "config.properties";

    private static AppConfig configuration;

    private final Properties values = new Properties();

    private AppConfig() {
        try (InputStream in = open()) {
            if (in != null) {
                values.load(in);
            }
        } catch (Exception ignored) {
            // no file: only system properties are seen
        }
    }

    public static synchronized AppConfig getConfiguration() {
        if (configuration == null) {
            configuration = new AppConfig();
        }
        return configuration;
    }

    public String getString(String key) {
        return System.getProperty(key, values.getProperty(key));
    }

    /** The asset from the running application, or the same entry from the class path (assets/ in an APK). */
    private static InputStream open() throws Exception {
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        if (app != null) {
            return app.getAssets().open(FILE);
        }
        return AppConfig.class.getClassLoader().getResourceAsStream("assets/" + FILE);
    }
}
