// Stand-in for the SDK's camera API (the camera is a device): how a picture was taken.
package io.gallero.sdk.camera

class CaptureInfo(val imageOrientation: Int, val isCapturedAutomatically: Boolean)
