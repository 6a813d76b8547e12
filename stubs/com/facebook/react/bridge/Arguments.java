/*
 * Stand-in for React Native's factory of bridge maps and arrays (the host; see README). Rule: it
 * makes empty ones, or converts plain Java values (Number to Double, Boolean, String, null, Map,
 * List) recursively, as the host hands JavaScript values in.
 */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        map.forEach((key, value) -> result.values.put(key, fromJava(value)));
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        list.forEach(value -> result.values.add(fromJava(value)));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        return value;
    }

    // Nested bridge maps and arrays become HashMap and ArrayList.
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    // JSON-like text; nested bridge maps and arrays print through their own toString.
    static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner text = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) value).forEach((key, item) -> text.add(json(key) + ":" + json(item)));
            return text.toString();
        }
        if (value instanceof List) {
            StringJoiner text = new StringJoiner(",", "[", "]");
            ((List<?>) value).forEach(item -> text.add(json(item)));
            return text.toString();
        }
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }
}
