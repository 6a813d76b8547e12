/*
 * Stand-in for Prebid Mobile's external user id (an ad service; see README). Rule: a plain value
 * holding the id's source, identifier and extra fields.
 */
package org.prebid.mobile;

import java.util.Map;

public class ExternalUserId {
    private final String source;
    private final String identifier;
    private final Map<String, Object> ext;

    public ExternalUserId(String source, String identifier, Integer atype, Map<String, Object> ext) {
        this.source = source;
        this.identifier = identifier;
        this.ext = ext;
    }

    public String getSource() {
        return source;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
