// Stand-in for React Native's activity, the screen that shows the JS app. As React Native's Linking
// does, it hands the link that it was opened with to JS, as a `url` event with {url}.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public abstract class ReactActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ReactRootView(this));
        ReactContext context = ReactContext.running();
        if (context != null && getIntent().getData() != null) {
            WritableMap event = Arguments.createMap();
            event.putString("url", getIntent().getDataString());
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("url", event);
        }
    }
}
