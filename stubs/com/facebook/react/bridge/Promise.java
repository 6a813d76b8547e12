/*
 * Stand-in for React Native's promise (the host; see README). Rule: the host implements it and
 * receives the value or the error code and message a method settles it with.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
