/*
 * Stand-in for Prebid Mobile's server host (an ad service; see README). Rule: a custom host only
 * keeps its URL; nothing is ever sent to it.
 */
package org.prebid.mobile;

public class Host {
    private final String hostUrl;

    private Host(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public static Host createCustomHost(String url) {
        return new Host(url);
    }

    public String getHostUrl() {
        return hostUrl;
    }
}
