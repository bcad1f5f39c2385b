// Stand-in for React Native's device event module; the context hands RCTDeviceEventEmitter calls
// to the host that plays the JS side.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
