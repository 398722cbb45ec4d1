package com.belredex.ezapp.api;

/**
 * Server addresses. The server is read from the system property "ezapp.server", by default this
 * machine.
 */
public class ApiConstants {
    public static final String SERVER_PROPERTY = "ezapp.server";
    private static final String DEFAULT_SERVER = "http://localhost:8000";

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public static String getApiUrl() {
        return getServerUrl() + "/api";
    }

    /**
     * For example "icons/1.png" gives "http://localhost:8000/media/icons/1.png".
     */
    public static String getMediaFullUrl(String relativeUrl) {
        return getServerUrl() + "/media/" + relativeUrl;
    }

    public static String getRedirectUrl(String append) {
        return getServerUrl() + "/redirect/" + append;
    }
}
