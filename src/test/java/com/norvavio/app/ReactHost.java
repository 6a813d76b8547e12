/*
 * Test helper that does React Native's part: an activity with a React context on it, the managers
 * and modules that NorvavioAppPackage gives, views made and props set through their managers,
 * @ReactMethods called by name as the bridge does, and every emitted event kept (and logged).
 */
package com.norvavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ReactHost {
    /** Process-wide state of the project's classes, cleared so that each test starts afresh. */
    private static final String[] STATICS = {
        "com.norvavio.app.ads.AdManager.AdManager#instance",
        "com.norvavio.app.ads.AdManager.AdManager#marketplaces",
        "com.norvavio.app.ads.AdManager.AdManager#mediationBidders",
        "com.norvavio.app.ads.MarketplacePrebid.MarketplacePrebid#instance",
        "com.norvavio.app.ads.marketplace.CriteoBidder#initialized",
        "com.norvavio.app.ads.marketplace.CriteoBidder#adUnits",
        "com.norvavio.app.ads.bidders.RNTAdsCriteoBidderView#instanceRegistered",
        "com.norvavio.app.ads.marketplaces.RNTAdsAmazonMarketplaceView#instanceRegistered",
        "com.norvavio.app.ads.marketplaces.RNTAdsVisXBidderView#instance",
        "com.norvavio.app.ads.marketplaces.VisX#initialized",
        "com.norvavio.app.ads.VungleBidder#initialized",
        "com.norvavio.app.ads.MintegralBidder#initialized",
        "com.norvavio.app.ads.AppLovinBidder#initialized",
    };

    public final Activity activity;
    public final ReactApplicationContext context;
    public final ThemedReactContext themedContext;
    public final Map<String, ViewManager> managers = new LinkedHashMap<>();
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final List<Map.Entry<String, HashMap<String, Object>>> events = new CopyOnWriteArrayList<>();
    public Consumer<String> log = line -> { };
    private final Map<View, ViewManager> madeBy = new IdentityHashMap<>();
    private int nextReactTag = 1;

    public ReactHost() {
        resetStatics();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            HashMap<String, Object> payload = ((com.facebook.react.bridge.ReadableMap) data).toHashMap();
            events.add(Map.entry(name, payload));
            log.accept("event " + name + " " + payload);
        });
        themedContext = new ThemedReactContext(context, activity);
        NorvavioAppPackage reactPackage = new NorvavioAppPackage();
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            managers.put(manager.getName(), manager);
        }
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
    }

    private static void resetStatics() {
        try {
            for (String entry : STATICS) {
                String[] parts = entry.split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else {
                    field.set(null, value instanceof Boolean ? Boolean.FALSE : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes a view through its manager, as React Native does, then sets its props. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String managerName, Object... props) {
        ViewManager manager = managers.get(managerName);
        View view = manager.createView(nextReactTag++, themedContext);
        madeBy.put(view, manager);
        setProps(view, props);
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    public void setProps(View view, Object... props) {
        madeBy.get(view).updateProperties(view, Arguments.makeNativeMap(map(props)));
    }

    /** Puts a view in the activity's window, as React Native does when it mounts it. */
    public <V extends View> V attach(V view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Calls a module's @ReactMethod by name, as the bridge does. */
    public Object call(String moduleName, String methodName, Object... args) {
        NativeModule module = modules.get(moduleName);
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                try {
                    method.setAccessible(true);
                    return method.invoke(module, args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
    }

    /** Mounts the AdManager view, as the app does first: a 2 s bid round and 0.9 EUR to the USD. */
    public void mountAdManager() {
        view("RNTAdsAdManagerView", "marketplacesTimeout", 2000.0, "currencyRate", 0.9);
    }

    /** Mounts a position view with the given id in the window. */
    public ViewGroup position(String id) {
        return attach(view("RNTAdsPositionView", "config", map("id", id)));
    }

    /** Calls fetchBids as JavaScript does, with no additional sizes. */
    public void fetchBids(String requestId, String type, String primaryAdSize,
            Map<String, Object> adManagerConfig, Map<String, Object> marketplaceConfigs) {
        call("RNTAdManager", "fetchBids", requestId, Arguments.makeNativeMap(map("type", type,
                "primaryAdSize", primaryAdSize, "adManagerConfig", adManagerConfig,
                "marketplaceConfigs", marketplaceConfigs)));
    }

    /** fetchBids, submit and renderAd at a position, as JavaScript runs a position's ad. */
    public void runAd(String positionId, String type, String primaryAdSize,
            Map<String, Object> adManagerConfig, Map<String, Object> marketplaceConfigs) {
        fetchBids(positionId, type, primaryAdSize, adManagerConfig, marketplaceConfigs);
        call("RNTAdManager", "submit", positionId);
        call("RNTAdManager", "renderAd", positionId);
    }

    /** Idles the main looper until the event has come, for work that timers post. */
    public List<HashMap<String, Object>> await(String name) throws InterruptedException {
        for (int i = 0; i < 150 && events(name).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        return events(name);
    }

    /** Runs what is posted to the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public List<HashMap<String, Object>> events(String name) {
        List<HashMap<String, Object>> found = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Object>> event : events) {
            if (event.getKey().equals(name)) {
                found.add(event.getValue());
            }
        }
        return found;
    }

    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        events.forEach(event -> names.add(event.getKey()));
        return names;
    }

    /** Builds a JavaScript-like object from key, value pairs. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A promise as JavaScript holds it: settled once, with a value or an error. */
    public static class Result implements Promise {
        public boolean settled;
        public Object value;
        public String error;

        @Override
        public void resolve(Object value) {
            settled = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settled = true;
            error = message;
        }

        @Override
        public String toString() {
            return error != null ? "rejected: " + error : "resolved: " + value;
        }
    }
}
