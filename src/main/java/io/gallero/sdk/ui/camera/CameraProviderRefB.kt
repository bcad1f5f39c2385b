/*
 * Wraps a GalleroCameraXView's cameraProvider as a bound mutable property reference: get returns
 * the receiver's current provider, and set casts the value to ProcessCameraProvider? and assigns
 * it.
 */
package io.gallero.sdk.ui.camera

import androidx.camera.lifecycle.ProcessCameraProvider
import kotlin.jvm.internal.MutablePropertyReference0Impl

class CameraProviderRefB(view: GalleroCameraXView) :
  MutablePropertyReference0Impl(view, GalleroCameraXView::class.java, "cameraProvider", "getCameraProvider()Landroidx/camera/lifecycle/ProcessCameraProvider;", 0) {
  override fun get(): Any? {
    return (receiver as GalleroCameraXView).cameraProvider
  }

  override fun set(value: Any?) {
    (receiver as GalleroCameraXView).cameraProvider = value as ProcessCameraProvider?
  }
}
