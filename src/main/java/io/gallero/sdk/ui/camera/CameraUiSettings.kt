package io.gallero.sdk.ui.camera

/** How the camera screens drive the camera: through CameraX, or the older camera API. */
data class CameraUiSettings(val useCameraX: Boolean)
