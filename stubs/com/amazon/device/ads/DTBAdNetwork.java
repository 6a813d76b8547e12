/*
 * Stand-in for Amazon APS's ad network names (an ad service; see README). Rule: only the network
 * callers name.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
