// Stand-in for the SDK's auto-snapping controller of the medical certificate recognizer (the camera
// is a device): while enabled, it takes a picture when its frame handler finds a certificate in a
// frame, unless the callback takes over the snap.
package io.gallero.sdk.mcrecognizer

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.camera.GalleroCameraContainerView

class MedicalCertificateAutoSnappingController private constructor(
    private val cameraView: GalleroCameraContainerView
) : IAutoSnappingController, MedicalCertificateFrameHandler.ResultHandler {

    private var callback: IAutoSnappingController.Callback? = null
    private var enabled = true

    fun setAutoSnappingCallback(callback: IAutoSnappingController.Callback?) {
        this.callback = callback
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun handle(result: FrameHandlerResult<MedicalCertificateRecognizerResult, SdkLicenseError>): Boolean {
        if (!enabled || result !is FrameHandlerResult.Success || !result.value.recognitionSuccessful) return false
        if (callback?.onAutoSnapping() != true) cameraView.takePicture(false, true)
        return true
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraContainerView, frameHandler: MedicalCertificateFrameHandler) =
            MedicalCertificateAutoSnappingController(cameraView).also { frameHandler.addResultHandler(it) }
    }
}
