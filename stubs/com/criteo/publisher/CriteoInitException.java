/*
 * Stand-in for Criteo's init failure (an ad service; see README). Rule: thrown by
 * Criteo.Builder.init on an empty publisher id.
 */
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
