/*
 * Stand-in for Play services' "needs repair" exception (an ad service; see README). Rule: a plain
 * checked exception; the stand-in advertising id client never throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
