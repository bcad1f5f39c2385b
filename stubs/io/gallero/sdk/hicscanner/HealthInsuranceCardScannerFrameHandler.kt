// Stand-in for the health insurance card scanner's frame handler (the scanner is native code): it
// checks the licence on each frame (see stub.feed.EngineFrameHandler), then hands the scanner's
// result on.
package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import stub.feed.EngineFrameHandler

class HealthInsuranceCardScannerFrameHandler(private val scanner: HealthInsuranceCardScanner) :
    EngineFrameHandler<HealthInsuranceCardRecognitionResult, HealthInsuranceCardScannerFrameHandler.ResultHandler>(
        SdkFeature.HealthInsuranceCardRecognition
    ) {

    interface ResultHandler : EngineFrameHandler.ResultHandler<HealthInsuranceCardRecognitionResult>

    override fun detect(frame: FrameHandler.Frame): HealthInsuranceCardRecognitionResult = scanner.recognize(frame.data)

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraContainerView, scanner: HealthInsuranceCardScanner): HealthInsuranceCardScannerFrameHandler =
            HealthInsuranceCardScannerFrameHandler(scanner).also { cameraView.addFrameHandler(it) }
    }
}
