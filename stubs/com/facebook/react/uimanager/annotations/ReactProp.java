/*
 * Stand-in for React Native's mark on view manager prop setters (the host; see README). Rule:
 * ViewManager.updateProperties calls the setter whose name matches the prop's key.
 */
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();
}
