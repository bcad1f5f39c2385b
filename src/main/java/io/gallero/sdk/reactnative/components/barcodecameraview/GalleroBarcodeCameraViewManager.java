/*
 * Exposes a barcode camera view to React Native. Each created view is a root view inflated from a
 * layout, with a container into which a camera fragment is added once the root is attached to a
 * window. The "configuration" prop is rebuilt into a fresh configuration object on every update
 * and pushed to the fragment held in the manager's fields, which each createViewInstance call
 * overwrites. The attach listener keeps its own references, so fragment insertion works per view,
 * while prop updates follow the fields.
 */
package io.gallero.sdk.reactnative.components.barcodecameraview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import io.gallero.sdk.reactnative.JSONUtils;
import io.gallero.sdk.reactnative.ObjectMapper;
import io.gallero.sdk.reactnative.R;
import io.gallero.sdk.reactnative.components.EventEmitter;
import io.gallero.sdk.reactnative.components.common.GalleroComponentFrameLayout;
import io.gallero.sdk.reactnative.components.common.GalleroComponentRootView;

import java.util.Map;

/**
 * Bridges the "configuration" prop to a camera fragment inside a GalleroComponentRootView. The
 * manager keeps only the last created view and fragment, so prop updates reach only that fragment.
 */
public class GalleroBarcodeCameraViewManager extends ViewGroupManager<ReactRootView> {
    /**
     * Name under which React Native looks up this manager; getName returns it.
     */
    public static final String REACT_CLASS = "GalleroBarcodeCameraView";

    /**
     * Application context given at construction; used later to build the event emitter for reload
     * requests, instead of a single view's themed context.
     */
    private final ReactApplicationContext mCallerContext;

    /**
     * Starts as a default configuration, so a view created before any prop arrives still gets one
     * in createViewInstance; setConfiguration replaces this object rather than changing it.
     */
    private GalleroBarcodeCameraViewConfiguration cameraViewConfiguration = new GalleroBarcodeCameraViewConfiguration();
    private GalleroBarcodeCameraViewFragment cameraViewFragment;
    private GalleroComponentRootView viewGroup;

    public GalleroBarcodeCameraViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @ReactProp(name = "configuration")
    public void setConfiguration(FrameLayout view, ReadableMap data) {
      // A new object per update means keys missing from this map fall back to defaults instead of
      // keeping values from an earlier update.
      cameraViewConfiguration = new GalleroBarcodeCameraViewConfiguration();

      // Generic mapping runs first; failures are printed and ignored, so the special cases below
      // still run on a partly mapped object.
      try {
        ObjectMapper.map(data, cameraViewConfiguration);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // These keys are read with dedicated extractors after the generic mapping, so their results
      // replace whatever the mapper wrote.
      if (data.hasKey("barcodeFormats")) {
          cameraViewConfiguration.barcodeFormats = JSONUtils.extractBarcodeFormats(data);
      }

      if (data.hasKey("acceptedDocumentFormats")) {
          cameraViewConfiguration.acceptedDocumentFormats = JSONUtils.extractBarcodeDocumentFormats(data);
      }

      if (data.hasKey("cameraZoomFactor")) {
          float cameraZoomFactor = (float)data.getDouble("cameraZoomFactor");
          // -1 means no zoom was requested, so the setter is skipped and the default stays; for
          // example 2.0 is applied, -1.0 is not.
          if (cameraZoomFactor != -1) {
              cameraViewConfiguration.setCameraZoomFactor(cameraZoomFactor);
          }
      }

      if (data.hasKey("flashEnabled")) {
          cameraViewConfiguration.setFlashEnabled(data.getBoolean("flashEnabled"));
      }

      // Unlike the keys above, these two are assigned on every update, whether or not the map has
      // a matching key.
      cameraViewConfiguration.additionalConfiguration = JSONUtils.extractBarcodeScannerAdditionalConfig(data);
      cameraViewConfiguration.engineMode = JSONUtils.extractEngineMode(data);

      // Null until the first view is created; earlier updates only change the stored
      // configuration, which createViewInstance applies later.
      if (cameraViewFragment != null) {
        cameraViewFragment.updateWithConfiguration(cameraViewConfiguration);
      }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
      // Declares the two native events this view can emit, as built by EventEmitter from the
      // listed values.
      return EventEmitter.getMapForNativeEvents(new EventEmitter.NativeEvent[]{
              EventEmitter.NativeEvent.BARCODE_SCANNER_RESULT,
              EventEmitter.NativeEvent.REQUEST_COMPONENT_RELOAD
      });
    }

    @Override
    protected ReactRootView createViewInstance(final ThemedReactContext reactContext) {
        // The activity must be an AppCompatActivity, since it is cast below to reach the support
        // fragment manager; that manager is taken now and reused when the fragment is added later.
        final Activity reactNativeActivity = reactContext.getCurrentActivity();
        viewGroup = (GalleroComponentRootView) LayoutInflater.from(reactNativeActivity).inflate(R.layout.component_barcode_camera_view, null, false);
        cameraViewFragment = new GalleroBarcodeCameraViewFragment();
        cameraViewFragment.instantiate(reactContext, viewGroup);

        final AppCompatActivity activity = (AppCompatActivity) reactNativeActivity;

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final GalleroComponentFrameLayout containerLayout = viewGroup.findViewById(R.id.fragment_container_view);

        // Puts the camera container behind React children, which GalleroComponentRootView raises
        // to Z 2. This runs after inflation, so it overrides any Z set when the container was
        // added.
        containerLayout.setZ(-1f);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // Applies the stored configuration, which may come from an earlier prop update or still be
        // the initial default.
        cameraViewFragment.updateWithConfiguration(cameraViewConfiguration);

        // The listener keeps this view's own root and fragment: the fields move on to the next
        // view that is created.
        final GalleroComponentRootView rootView = viewGroup;
        final GalleroBarcodeCameraViewFragment fragment = cameraViewFragment;

        /*
         * The fragment is added only once the view is attached to the window,
         * and a component reload is requested when a child view is removed.
         */
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A later attach, for example after a detach and reattach, must not add the same
                // fragment a second time.
                if (fragment.isAdded()) {
                    return;
                }

                reactContext.runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction()
                                .add(R.id.fragment_container_view, fragment)
                                .commit();

                        // Forces a measure and layout of the root once the fragment is added, then
                        // registers a listener that emits REQUEST_COMPONENT_RELOAD with an empty
                        // payload, addressed to this root.
                        rootView.post(rootView.measureAndLayout);
                        rootView.addOneShotChildRemovedListener(new GalleroComponentRootView.IOnChildRemovedListener() {
                            @Override
                            public void onChildRemoved(View childView) {
                                final EventEmitter eventEmitter = new EventEmitter(mCallerContext, rootView);
                                eventEmitter.emitEvent(EventEmitter.NativeEvent.REQUEST_COMPONENT_RELOAD, new WritableNativeMap());
                            }
                        });
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        return viewGroup;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
