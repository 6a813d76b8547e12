package com.norvavio.app.ads.AdManager;

import java.util.List;

/**
 * Holds one targeting value that is either a single string or a list of strings. The constructor
 * used records which kind it is, and the getter for the other kind returns null.
 */
public class TargetingValue {

  private String simpleValue;
  private List<String> complexValue;
  private String type;

  public TargetingValue(String value) {
    simpleValue = value;
    type = "simple";
  }

  public TargetingValue(List<String> values) {
    complexValue = values;
    type = "complex";
  }

  public boolean isComplex() {
    return type == "complex";
  }

  public String getSimpleValue() {
    return simpleValue;
  }

  public List<String> getComplexValue() {
    return complexValue;
  }
}
