// Stand-in for the SDK's text recognizer (native OCR that runs only on a device). It works on what a run
// feeds it (see stub.feed.ScannerFeed); its frame handler checks the licence first. The line that the run
// reports for an image, as plain text or as {"text": ..., "confidence": ...}, is cleaned, kept to the
// allowed symbols, and validated against the pattern (a regular expression) and the validator.
package io.gallero.sdk.generictext

import io.gallero.sdk.entity.Language
import org.json.JSONObject
import stub.feed.ScannerFeed

class GenericTextRecognizer {

    /** Tells whether a recognised text is valid, beyond its pattern. */
    fun interface ValidationCallback {
        fun validate(text: String): Boolean
    }

    /** Cleans a recognised text before it is validated. */
    fun interface CleanRecognitionResultCallback {
        fun process(rawText: String): String
    }

    private var pattern: Regex? = null
    private var matchSubstring = false
    private var validator: ValidationCallback? = null
    private var cleaner: CleanRecognitionResultCallback? = null
    private var textFilterStrategy = TextFilterStrategy.Document

    var allowedSymbols: Set<Char> = emptySet()
    var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 2
    var maximumNumberOfAccumulatedFrames: Int = 3
    var supportedLanguages: Set<Language> = setOf(Language.ENG)
    var ocrResolutionLimit: Int = 0

    fun setMatchSubstringForPattern(matchSubstring: Boolean) {
        this.matchSubstring = matchSubstring
    }

    /** An empty pattern lets any text pass. */
    fun setValidator(pattern: String, callback: ValidationCallback?) {
        this.pattern = pattern.takeIf { it.isNotEmpty() }?.let { Regex(it) }
        this.validator = callback
    }

    fun setCleaner(callback: CleanRecognitionResultCallback?) {
        cleaner = callback
    }

    fun setTextFilterStrategy(strategy: TextFilterStrategy) {
        textFilterStrategy = strategy
    }

    /** What the run fed this engine for the image that [data] came from. */
    fun recognize(data: ByteArray): GenericTextRecognitionResult {
        val report = ScannerFeed.reportFor("GenericTextRecognizer", data) ?: return GenericTextRecognitionResult(false, "", 0.0)
        val json = report.takeIf { it.startsWith("{") }?.let { JSONObject(it) }
        val read = json?.getString("text") ?: report
        val cleaned = cleaner?.process(read) ?: read
        val text = if (allowedSymbols.isEmpty()) cleaned else cleaned.filter { it in allowedSymbols }
        val matched = pattern.let { regex ->
            when {
                regex == null -> text
                matchSubstring -> regex.find(text)?.value
                regex.matches(text) -> text
                else -> null
            }
        }
        val valid = matched != null && validator?.validate(matched) != false
        return GenericTextRecognitionResult(valid, matched ?: text, json?.optDouble("confidence", 1.0) ?: 1.0)
    }
}
