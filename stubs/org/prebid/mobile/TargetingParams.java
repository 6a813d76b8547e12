/*
 * Stand-in for Prebid Mobile's targeting parameters (an ad service; see README). Rule: external
 * user ids are kept in order, one per source (a new id replaces the one of the same source), for
 * the host's part to read.
 */
package org.prebid.mobile;

import java.util.ArrayList;
import java.util.List;

public class TargetingParams {
    private static final List<ExternalUserId> externalUserIds = new ArrayList<>();

    public static void storeExternalUserId(ExternalUserId externalUserId) {
        externalUserIds.removeIf(id -> id.getSource().equals(externalUserId.getSource()));
        externalUserIds.add(externalUserId);
    }

    public static List<ExternalUserId> fetchStoredExternalUserIds() {
        return externalUserIds;
    }
}
