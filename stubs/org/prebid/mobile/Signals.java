/*
 * Stand-in for Prebid Mobile's OpenRTB signals (an ad service; see README). Rule: only the API
 * value that callers name; it has no effect.
 */
package org.prebid.mobile;

public class Signals {
    public enum Api {
        MRAID_2
    }
}
