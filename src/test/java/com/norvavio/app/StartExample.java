/*
 * The start: does React Native's part for one short run and prints what JavaScript would get.
 * Run it with: mvn -q test -Dtest=StartExample (it is left out of the test run).
 */
package com.norvavio.app;

import static com.norvavio.app.ReactHost.map;

import com.facebook.react.bridge.Arguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Prints rather than asserts: the registered view managers and native modules, a few module
 * results, then one banner run with a Criteo marketplace, from fetchBids to renderAd.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        ReactHost host = new ReactHost();
        // Routes the host's log lines to standard output alongside the printed results.
        host.log = System.out::println;
        System.out.println("view managers: " + host.managers.keySet());
        System.out.println("native modules: " + host.modules.keySet());

        System.out.println("RNTSignatureReader.getPackageSignature -> "
                + host.call("RNTSignatureReader", "getPackageSignature"));
        for (String method : new String[] {"RNTConsentManager.getTcString", "RNTAdsIdReader.getGaid"}) {
            ReactHost.Result result = new ReactHost.Result();
            // Each "Module.method" string is split at the dot into module name and method name;
            // Result collects the outcome and prints it.
            host.call(method.split("\\.")[0], method.split("\\.")[1], result);
            System.out.println(method + " -> " + result);
        }

        host.view("RNTAdsAdManagerView", "marketplacesTimeout", 1500.0, "currencyRate", 0.92);
        host.view("RNTAdsCriteoBidderView", "publisherId", "pub-1",
                "adUnits", List.of(List.of("Banner", "top-criteo@1.50", "BANNER")), "email", "Jane@Example.com");
        host.attach(host.view("RNTAdsPositionView", "config", map("id", "top", "type", "Banner")));

        // Request "0" is fetched first and only tied to position "top" by assignRequestToPosition,
        // before submit and renderAd run.
        host.call("RNTAdManager", "fetchBids", "0", Arguments.makeNativeMap(map(
                "type", "Banner",
                "primaryAdSize", "BANNER",
                "additionalAdSizes", List.of("MEDIUM_RECTANGLE"),
                "adManagerConfig", map("adUnitId", "/1234/home/top", "bannerType", "FIXED", "ppid", "user-42",
                        "targeting", map("section", "home")),
                "marketplaceConfigs", map("criteo", map("adUnitId", "top-criteo@1.50")))));
        ReactHost.Result assigned = new ReactHost.Result();
        host.call("RNTAdManager", "assignRequestToPosition", "0", "top", assigned);
        System.out.println("RNTAdManager.assignRequestToPosition -> " + assigned);
        host.call("RNTAdManager", "submit", "top");
        host.call("RNTAdManager", "renderAd", "top");
        // Runs the queued work, so the output from rendering is printed before the test ends.
        host.idle();
    }
}
