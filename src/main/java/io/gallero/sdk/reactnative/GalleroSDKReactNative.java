/*
 * React Native exposes this module to JavaScript under the string that getName returns, so JS must
 * use exactly that name.
 */
package io.gallero.sdk.reactnative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The scanner SDK's main native module for JavaScript.
 */
public class GalleroSDKReactNative extends ReactContextBaseJavaModule {

    public GalleroSDKReactNative(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GalleroSDKReactNative";
    }
}
