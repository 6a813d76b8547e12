/*
 * Empty common base for mediation bidders, inheriting only the AdManager callback hooks.
 */
package com.norvavio.app.ads;

import com.norvavio.app.ads.AdManager.AdManagerCallbacks;

public class MediationBidder extends AdManagerCallbacks {
}
