/*
 * Stand-in for Google Mobile Ads' paid-event value (an ad service; see README). Rule: it only marks
 * that an ad was paid for; nothing reads its amount.
 */
package com.google.android.gms.ads;

public class AdValue {
}
