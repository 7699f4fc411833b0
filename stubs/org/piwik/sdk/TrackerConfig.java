// Part of the Matomo SDK replacement: which server and site a tracker reports to.
package org.piwik.sdk;

public class TrackerConfig {
    final String mApiUrl;
    final int mSiteId;

    private TrackerConfig(String apiUrl, int siteId) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
    }

    public static TrackerConfig createDefault(String apiUrl, int siteId) {
        return new TrackerConfig(apiUrl, siteId);
    }
}
