// Stand-in for React Native's context. In place of the bridge, the host that plays the JS side
// hands in the modules and a JSHandler, which receives every call made on a JavaScriptModule.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** Receives each call that native code makes on a JS module, e.g. RCTDeviceEventEmitter.emit. */
    public interface JSHandler {
        void invoke(String module, String method, Object[] args);
    }

    /** The context whose JS side runs in this process, as React Native runs one instance an app. */
    private static ReactContext running;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private JSHandler jsHandler;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(List<NativeModule> modules, JSHandler handler) {
        nativeModules.addAll(modules);
        jsHandler = handler;
        running = this;
    }

    public static ReactContext running() {
        return running;
    }

    public boolean hasCatalystInstance() {
        return jsHandler != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
            (proxy, method, args) -> {
                jsHandler.invoke(moduleInterface.getSimpleName(), method.getName(), args);
                return null;
            });
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
