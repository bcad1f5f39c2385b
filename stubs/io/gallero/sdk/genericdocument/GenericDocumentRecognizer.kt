// Stand-in for the SDK's generic document recognizer (native code that runs only on a device). It
// reports what a run fed it for an image (see stub.feed.ScannerFeed), as JSON such as
// {"type": "IdCardFront", "fields": {"Surname": {"text": "MUSTER", "confidence": 0.93},
//  "Photo": {"image": "face.png"}}, "children": [...]}; for any other image, or a document type
// that it does not accept, that it found nothing. Fields of excluded types are left out. Its frame
// handler checks the licence first.
package io.gallero.sdk.genericdocument

import android.graphics.BitmapFactory
import io.gallero.genericdocument.entity.CommonFieldType
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.ModelConstants
import io.gallero.genericdocument.entity.OcrResult
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.genericdocument.entity.ValidationStatus
import org.json.JSONObject
import stub.feed.ScannerFeed

class GenericDocumentRecognizer {
    var acceptedSharpnessScore: Float = 0f
    var acceptedDocumentTypes: List<RootDocumentType> = ModelConstants.rootDocumentTypes
    var excludedFieldTypes: Set<String> = emptySet()

    fun recognize(data: ByteArray): GenericDocumentRecognitionResult {
        val report = ScannerFeed.reportFor("GenericDocumentRecognizer", data)?.let(::JSONObject)
        if (report == null || acceptedDocumentTypes.none { it.type.name == report.getString("type") }) {
            return GenericDocumentRecognitionResult(GenericDocumentRecognitionResult.RecognitionStatus.NothingFound, null)
        }
        return GenericDocumentRecognitionResult(GenericDocumentRecognitionResult.RecognitionStatus.Success, document(report, null))
    }

    private fun document(report: JSONObject, parent: String?): GenericDocument {
        val name = report.getString("type")
        val normalizedName = parent?.let { "$it.$name" } ?: name
        val fields = report.optJSONObject("fields") ?: JSONObject()
        val children = report.optJSONArray("children")
        return GenericDocument(
            GenericDocument.Type(name, normalizedName),
            fields.keys().asSequence().filter { "$normalizedName.$it" !in excludedFieldTypes }.map { fieldName ->
                val field = fields.getJSONObject(fieldName)
                Field(
                    Field.Type(fieldName, "$normalizedName.$fieldName", CommonFieldType.values().firstOrNull { it.name == fieldName }),
                    if (field.has("text")) OcrResult(field.getString("text"), field.optDouble("confidence", 1.0).toFloat()) else null,
                    field.optString("image").takeIf { it.isNotEmpty() }?.let(BitmapFactory::decodeFile),
                    if (field.optBoolean("valid", true)) ValidationStatus.Valid else ValidationStatus.Invalid
                )
            }.toList(),
            (0 until (children?.length() ?: 0)).map { document(children!!.getJSONObject(it), normalizedName) }
        )
    }
}
