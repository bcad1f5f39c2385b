// Stand-in for React Native's JS module that receives a native view's events; the context hands each
// call to the host that plays the JS side.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
