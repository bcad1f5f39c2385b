/*
 * Exposes a native module with no methods of its own to React Native's JavaScript, under the name
 * that getName returns.
 */
package io.gallero.sdk.reactnative.internal;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The scanner SDK's internal native module for JavaScript.
 */
public class GalleroInternal extends ReactContextBaseJavaModule {

    public GalleroInternal(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks that lookup.
        return "GalleroInternal";
    }
}
