package com.velrira.api.client;

import android.app.Application;

/**
 * Process-wide settings of the maker's API client: the application, channel, API key, app
 * version and base URL requests are built from, and whether to log them. init() runs once at
 * start (AppInitializer); a later init() replaces the settings.
 */
public class ApiClient {

    /**
     * Null until init() runs; each init() puts a new instance here.
     */
    private static ApiClient instance;

    private final Application application;
    private final String channel;
    private final String apiKey;
    private final String appVersion;
    private final String baseUrl;
    private final boolean debug;

    private ApiClient(Application application, String channel, String apiKey, String appVersion,
                      String baseUrl, boolean debug) {
        this.application = application;
        this.channel = channel;
        this.apiKey = apiKey;
        this.appVersion = appVersion;
        this.baseUrl = baseUrl;
        this.debug = debug;
    }

    public static void init(Application application, String channel, String apiKey,
                            String appVersion, String baseUrl, boolean debug) {
        // The fields are final, so the only way to change a setting is another init(), which
        // replaces every value at once.
        instance = new ApiClient(application, channel, apiKey, appVersion, baseUrl, debug);
    }
}
