package app.mindmap.editpart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The editor's settings, read from a properties file.
 */
public class AppSettings {

    /**
     * The settings in force; null until the host loads them.
     */
    public static AppSettings instance;

    private final Properties properties = new Properties();

    private AppSettings() {
    }

    public static AppSettings load(InputStream in) throws IOException {
        AppSettings settings = new AppSettings();
        settings.properties.load(in);
        return settings;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
