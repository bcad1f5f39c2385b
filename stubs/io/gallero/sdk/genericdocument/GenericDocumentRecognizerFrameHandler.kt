// Stand-in for the generic document recognizer's frame handler (the recognizer is native code): it
// checks the licence on each frame (see stub.feed.EngineFrameHandler), then hands the
// recognizer's result on.
package io.gallero.sdk.genericdocument

import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import stub.feed.EngineFrameHandler

class GenericDocumentRecognizerFrameHandler(private val recognizer: GenericDocumentRecognizer) :
    EngineFrameHandler<GenericDocumentRecognitionResult, GenericDocumentRecognizerFrameHandler.ResultHandler>(
        SdkFeature.GenericDocumentRecognition
    ) {

    interface ResultHandler : EngineFrameHandler.ResultHandler<GenericDocumentRecognitionResult>

    override fun detect(frame: FrameHandler.Frame): GenericDocumentRecognitionResult = recognizer.recognize(frame.data)

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraContainerView, recognizer: GenericDocumentRecognizer): GenericDocumentRecognizerFrameHandler =
            GenericDocumentRecognizerFrameHandler(recognizer).also { cameraView.addFrameHandler(it) }
    }
}
