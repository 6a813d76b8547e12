/*
 * Stand-in for Google Mobile Ads' media content (an ad service; see README). Rule: says whether
 * the media is a video and its aspect ratio; implementing classes declare getAspectRatio
 * themselves, as the callers look it up by reflection.
 */
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();
}
