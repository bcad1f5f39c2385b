/*
 * Camera view for MRZ scanning in the NFC passport flow. It keeps the MRZCameraView behaviour but
 * inflates its own layout, moves the finder overlay by a dimension resource, and shows the
 * document finder frame only while camera permission is granted.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.mrz.MRZCameraView

class MRZNfcCameraView : MRZCameraView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Runs after the superclass constructor, so the finder overlay must already exist in this view
     * by then.
     */
    init {
        findViewById<FinderOverlayView>(R.id.finder_overlay).verticalOffset =
            resources.getDimensionPixelSize(R.dimen.mrz_nfc_finder_vertical_offset)
    }

    override fun getLayoutRes(): Int = R.layout.gallero_sdk_mrz_nfc_camera_view

    override fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        super.updateCameraPermissionView(cameraPermissionGranted)
        // GONE rather than INVISIBLE, so the frame also gives up its layout space when permission
        // is missing.
        findViewById<View>(R.id.mrz_nfc_document_finder).visibility =
            if (cameraPermissionGranted) View.VISIBLE else View.GONE
    }
}
