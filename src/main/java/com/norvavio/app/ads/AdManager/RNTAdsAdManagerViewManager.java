/*
 * Registers the view with React Native under REACT_CLASS and maps the marketplacesTimeout and
 * currencyRate JS props onto the view's setters. The application context given at construction is
 * handed to every view it creates, and each view passes it on to AdManager.
 */
package com.norvavio.app.ads.AdManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsAdManagerViewManager extends SimpleViewManager<RNTAdsAdManagerView> {

  /**
   * Must match the component name that the JavaScript side asks for when it requires this native
   * view.
   */
  public static final String REACT_CLASS = "RNTAdsAdManagerView";
  ReactApplicationContext mCallerContext;

  public RNTAdsAdManagerViewManager(ReactApplicationContext reactContext) {
    mCallerContext = reactContext;
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * React Native calls this whenever the prop changes, and the value always arrives as a double.
   */
  @ReactProp(name = "marketplacesTimeout")
  public void setMarketplacesTimeout(RNTAdsAdManagerView view, double timeout) {
    view.setMarketplacesTimeout(timeout);
  }

  @ReactProp(name = "currencyRate")
  public void setCurrencyRate(RNTAdsAdManagerView view, double rate) {
    view.setCurrencyRate(rate);
  }

  @Override
  public RNTAdsAdManagerView createViewInstance(ThemedReactContext reactContext) {
    // Every instance receives the same stored application context.
    return new RNTAdsAdManagerView(reactContext, mCallerContext);
  }

}
