// Stand-in for the medical certificate recognizer's frame handler (the recognizer is native code):
// it checks the licence on each frame (see stub.feed.EngineFrameHandler), then hands on whether
// the recognizer finds a certificate in the frame.
package io.gallero.sdk.mcrecognizer

import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import stub.feed.EngineFrameHandler

class MedicalCertificateFrameHandler(private val recognizer: MedicalCertificateRecognizer) :
    EngineFrameHandler<MedicalCertificateRecognizerResult, MedicalCertificateFrameHandler.ResultHandler>(
        SdkFeature.MedicalCertificateRecognition
    ) {

    interface ResultHandler : EngineFrameHandler.ResultHandler<MedicalCertificateRecognizerResult>

    override fun detect(frame: FrameHandler.Frame): MedicalCertificateRecognizerResult = recognizer.recognize(frame.data)

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraContainerView, recognizer: MedicalCertificateRecognizer): MedicalCertificateFrameHandler =
            MedicalCertificateFrameHandler(recognizer).also { cameraView.addFrameHandler(it) }
    }
}
