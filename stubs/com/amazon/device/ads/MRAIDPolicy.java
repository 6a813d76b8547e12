/*
 * Stand-in for Amazon APS's MRAID policy (an ad service; see README). Rule: only the policy
 * callers name.
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
