/*
 * Look of a TemplateView. The default style built by Builder().build() keeps the template
 * layout's own look.
 */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
