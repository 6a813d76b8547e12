/*
 * Stand-in for Amazon APS's error (an ad service; see README). Rule: a plain code and message;
 * REQUEST_ERROR before registration, NO_FILL for no bid.
 */
package com.amazon.device.ads;

public class AdError {
    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public enum ErrorCode {
        NO_FILL, REQUEST_ERROR
    }
}
