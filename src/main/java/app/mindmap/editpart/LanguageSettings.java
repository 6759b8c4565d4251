package app.mindmap.editpart;

/**
 * The language the editor runs in.
 */
public class LanguageSettings {

    private LanguageSettings() {
    }

    /**
     * The "basic.language" setting; null without settings.
     */
    public static String getLanguage() {
        return AppSettings.instance != null ? AppSettings.instance.getString("basic.language") : null;
    }
}
