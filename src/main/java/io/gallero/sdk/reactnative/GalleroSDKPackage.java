/*
 * Supplies React Native with this SDK's native pieces: three native modules, each built from the
 * same application context, and one view manager for the barcode camera view. React Native calls
 * both factory methods when it sets up its bridge.
 */
package io.gallero.sdk.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import io.gallero.sdk.reactnative.components.barcodecameraview.GalleroBarcodeCameraViewManager;
import io.gallero.sdk.reactnative.internal.GalleroInternal;
import io.gallero.sdk.reactnative.ui.DefaultUiModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleroSDKPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list is built on each call, so each bridge instance gets its own module objects.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new GalleroSDKReactNative(reactContext));
        modules.add(new DefaultUiModule(reactContext));
        modules.add(new GalleroInternal(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
            new GalleroBarcodeCameraViewManager(reactContext)
        );
    }
}
