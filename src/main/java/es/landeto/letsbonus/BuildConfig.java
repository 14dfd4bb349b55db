package es.landeto.letsbonus;

/**
 * Build constants the code reads (the Android build would generate this class).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "es.landeto.letsbonus";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.0.12";
    public static final String VERSION_NAME_DEBUG = "4.0.12-debug";
}
