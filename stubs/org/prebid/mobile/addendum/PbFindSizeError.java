/*
 * Stand-in for Prebid Mobile's size lookup error (an ad service; see README). Rule: a plain value
 * holding why no Prebid creative size was found.
 */
package org.prebid.mobile.addendum;

public class PbFindSizeError {
    private final String description;

    public PbFindSizeError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
