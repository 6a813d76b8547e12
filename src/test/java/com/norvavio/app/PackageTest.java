/*
 * Jobs 1 and 15: what NorvavioAppPackage hands React Native, and the two native-ad views made by
 * their managers.
 */
package com.norvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.ads.nativead.MediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Checks what NorvavioAppPackage gives React Native: the names of its view managers and native
 * modules, and that no object is in both lists. The names are compared as sorted lists, so their
 * order is free but duplicates still count. It also makes the native media view and the native
 * button through their managers in a ReactHost.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {

    @Test
    public void packageGivesTenViewManagersAndFiveModulesSharingNoObjects() {
        ReactHost host = new ReactHost();
        // Asked again as React Native asks, to see the lists themselves (duplicates included)
        NorvavioAppPackage reactPackage = new NorvavioAppPackage();
        List<ViewManager> managers = reactPackage.createViewManagers(host.context);
        List<NativeModule> modules = reactPackage.createNativeModules(host.context);
        assertEquals(sorted(Stream.of("RNTAdsPositionView", "RNTAdsAdManagerView", "RNTAdsCriteoBidderView",
                "RNTAdsAppLovinBidderView", "RNTAdsVisXBidderView", "RNTAdsAmazonMarketplaceView",
                "RNTAdsVungleBidderView", "RNTAdsMintegralBidderView", "RNTAdsNativeMediaView",
                "RNTAdsNativeButton")), sorted(managers.stream().map(ViewManager::getName)));
        // Exactly these five module names are expected.
        assertEquals(sorted(Stream.of("RNTSignatureReader", "RNTConsentManager", "RNTAdsIdReader",
                "RNTAdManager", "RNTAdsAppLovin")), sorted(modules.stream().map(NativeModule::getName)));
        // No object is both a view manager and a module
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // An identity set, so only the very same object counts as shared. add returns false only
        // if a module is one of the managers themselves.
        seen.addAll(managers);
        modules.forEach(module -> assertTrue(seen.add(module)));
    }

    @Test
    public void nativeMediaViewAndButtonAreMadeByTheirManagers() {
        ReactHost host = new ReactHost();
        // Made straight through the manager with tag 7, which the view must take as its id.
        View media = host.managers.get("RNTAdsNativeMediaView").createView(7, host.themedContext);
        assertTrue(media instanceof MediaView);
        assertEquals(7, media.getId());
        // host.view makes the button through its manager and sets no props.
        assertTrue(host.view("RNTAdsNativeButton") instanceof AppCompatButton);
    }

    private static List<String> sorted(Stream<String> names) {
        // Sorting keeps duplicates, so a repeated name makes the lists differ.
        return names.sorted().toList();
    }
}
