// Stand-in for the SDK's frame handler of the text recognizer (native code that runs only on a device):
// it checks the licence on each frame (see stub.feed.EngineFrameHandler), then the recognizer reads it.
package io.gallero.sdk.generictext

import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import stub.feed.EngineFrameHandler

class GenericTextRecognizerFrameHandler private constructor(private val recognizer: GenericTextRecognizer) :
    EngineFrameHandler<GenericTextRecognitionResult, GenericTextRecognizerFrameHandler.ResultHandler>(SdkFeature.TextRecognition) {

    interface ResultHandler : EngineFrameHandler.ResultHandler<GenericTextRecognitionResult>

    var enabled: Boolean
        @JvmName("enabled") get() = isEnabled
        @JvmName("enable") set(value) = setEnabled(value)

    override fun detect(frame: FrameHandler.Frame): GenericTextRecognitionResult = recognizer.recognize(frame.data)

    companion object {
        fun attach(cameraView: GalleroCameraContainerView, recognizer: GenericTextRecognizer) =
            GenericTextRecognizerFrameHandler(recognizer).also { cameraView.addFrameHandler(it) }
    }
}
