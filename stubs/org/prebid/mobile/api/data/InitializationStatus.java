/*
 * Stand-in for Prebid Mobile's initialization status (an ad service; see README). Rule: the SDK
 * stand-in always reports SUCCEEDED.
 */
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED("Prebid SDK initialized");

    private final String description;

    InitializationStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
