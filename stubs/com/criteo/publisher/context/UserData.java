/*
 * Stand-in for Criteo's user data (an ad service; see README). Rule: keeps each value set under
 * its key, for the host's part to read.
 */
package com.criteo.publisher.context;

import java.util.HashMap;
import java.util.Map;

public class UserData {
    private final Map<String, String> data = new HashMap<>();

    public UserData set(String key, String value) {
        data.put(key, value);
        return this;
    }

    public String get(String key) {
        return data.get(key);
    }
}
