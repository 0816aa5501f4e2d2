package engine.app.server.model;

/**
 * Stand-in for the engine library's AppConfig: the app id the engine's server assigned, null
 * until one is set (the update request then leaves app_id out).
 */
public class AppConfig {
    public static String appId;
}
