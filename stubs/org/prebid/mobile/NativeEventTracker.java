/*
 * Stand-in for Prebid Mobile's native event tracker (an ad service; see README). Rule: only the
 * values callers name; it has no effect.
 */
package org.prebid.mobile;

import java.util.ArrayList;

public class NativeEventTracker {
    public NativeEventTracker(EVENT_TYPE event, ArrayList<EVENT_TRACKING_METHOD> methods) {
    }

    public enum EVENT_TYPE {
        IMPRESSION
    }

    public enum EVENT_TRACKING_METHOD {
        IMAGE, JS
    }
}
