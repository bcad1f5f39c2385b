package io.gallero.sdk.reactnative.ui;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module of the scanner SDK's ready-to-use screens for JavaScript.
 */
public class DefaultUiModule extends ReactContextBaseJavaModule {

    public DefaultUiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DefaultUiModule";
    }
}
