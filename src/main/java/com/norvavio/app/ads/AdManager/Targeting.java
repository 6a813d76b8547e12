/*
 * Holds ad targeting values by key, each either a single string or a list of strings. Setting a
 * key that already exists replaces its earlier value, and forEach visits entries in HashMap order,
 * which is unspecified.
 */
package com.norvavio.app.ads.AdManager;

import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

public class Targeting {
  private HashMap<String, TargetingValue> values = new HashMap<>();

  public void set(String key, String value) {
    values.put(key, new TargetingValue(value));
  }

  public void set(String key, List<String> complexValue) {
    values.put(key, new TargetingValue(complexValue));
  }

  public void forEach(BiConsumer<String, TargetingValue> fn) {
    values.forEach(fn);
  }
}
