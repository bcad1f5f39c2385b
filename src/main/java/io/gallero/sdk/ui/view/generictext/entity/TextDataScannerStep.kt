package io.gallero.sdk.ui.view.generictext.entity

import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.generictext.TextFilterStrategy
import io.gallero.sdk.ui.camera.FinderAspectRatio

/**
 * What the text data scanner reads: text that matches the pattern and passes the validator. A
 * shake delay or finder height of -1 takes the default for the filter strategy.
 */
class TextDataScannerStep(
    var stepTag: String = "",
    var guidanceText: String = "",
    var pattern: String = "",
    var shouldMatchSubstring: Boolean = false,
    var validationCallback: GenericTextRecognizer.ValidationCallback? = null,
    var cleanRecognitionResultCallback: GenericTextRecognizer.CleanRecognitionResultCallback? = null,
    var allowedSymbols: Set<Char> = emptySet(),
    var textFilterStrategy: TextFilterStrategy = TextFilterStrategy.Document,
    var significantShakeDelay: Long = -1L,
    var preferredZoom: Float = 1.4f,
    var unzoomedFinderHeight: Float = -1f,
    var aspectRatio: FinderAspectRatio = FinderAspectRatio(4.0, 1.0)
)
