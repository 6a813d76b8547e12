/*
 * Stand-in for Prebid Mobile's banner parameters (an ad service; see README). Rule: accepted and
 * ignored; nothing here reads them.
 */
package org.prebid.mobile;

import java.util.List;

public class BannerParameters {
    public void setApi(List<Signals.Api> api) {
    }
}
