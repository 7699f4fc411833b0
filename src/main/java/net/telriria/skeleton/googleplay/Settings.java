package net.telriria.skeleton.googleplay;

/**
 * Configuration for the push token registration server.
 */
public class Settings {

    /**
     * Endpoint the push registration is posted to.
     */
    public final static String GCM_REGISTRATION_URL = System.getProperty("gcm.registration.url", "https://api.registrar.example/api/app/gcm");

    /**
     * Media type for the POST of the registration, Accept header to pass.
     */
    public final static String ACCEPT_HEADER_JSON = "application/vnd-v1.0+json";

    /**
     * Number of seconds before forcing a reregistration.
     */
    public final static long GCM_FORCE_REGISTRATION_DELAY = 60L * 60L * 24L * 7L; // 7 days

}
