// Stand-in for the MRZ scanner's frame handler (the scanner is native code): it checks the licence
// on each frame (see stub.feed.EngineFrameHandler), then hands the scanner's result on.
package io.gallero.sdk.mrzscanner

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import stub.feed.EngineFrameHandler

class MRZScannerFrameHandler(private val scanner: MRZScanner) :
    EngineFrameHandler<MRZRecognitionResult, MRZScannerFrameHandler.ResultHandler>(SdkFeature.MrzRecognition) {

    interface ResultHandler : EngineFrameHandler.ResultHandler<MRZRecognitionResult>

    override fun detect(frame: FrameHandler.Frame): MRZRecognitionResult = scanner.recognize(frame.data)

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraContainerView, scanner: MRZScanner): MRZScannerFrameHandler =
            MRZScannerFrameHandler(scanner).also { cameraView.addFrameHandler(it) }
    }
}
