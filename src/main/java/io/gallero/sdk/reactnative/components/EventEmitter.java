package io.gallero.sdk.reactnative.components;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a native component's events to JavaScript, addressed to the component's view.
 */
public class EventEmitter {

    /** The events that the SDK's components send; JS receives each under its name. */
    public enum NativeEvent {
        BARCODE_SCANNER_RESULT,
        REQUEST_COMPONENT_RELOAD
    }

    private final ReactContext reactContext;
    private final View view;

    public EventEmitter(ReactContext reactContext, View view) {
        this.reactContext = reactContext;
        this.view = view;
    }

    public void emitEvent(NativeEvent event, WritableMap data) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), event.name(), data);
    }

    /** The direct events of a view manager, as React Native registers them. */
    public static Map<String, Object> getMapForNativeEvents(NativeEvent[] events) {
        Map<String, Object> map = new HashMap<>();
        for (NativeEvent event : events) {
            map.put(event.name(), Collections.singletonMap("registrationName", event.name()));
        }
        return map;
    }
}
