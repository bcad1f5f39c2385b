// Stand-in for the generic document recognizer's document model (the recognizer is native code
// that runs only on a device): a recognised document, its fields and its child documents.
package io.gallero.genericdocument.entity

import android.graphics.Bitmap
import java.io.Serializable

class GenericDocument(val type: Type, val fields: List<Field>, val children: List<GenericDocument>) {
    data class Type(val name: String, val normalizedName: String) : Serializable

    override fun toString() = "${type.name}(${fields.joinToString()}${if (children.isEmpty()) "" else "; " + children.joinToString()})"
}

class Field(val type: Type, val value: OcrResult?, val image: Bitmap?, val validationStatus: ValidationStatus) {
    data class Type(val name: String, val normalizedName: String, val commonType: CommonFieldType?)

    override fun toString() = "${type.name}=${value?.let { "${it.text} (${it.confidence})" } ?: image?.let { "image ${it.width}x${it.height}" }}"
}

class OcrResult(val text: String?, val confidence: Float?)

enum class CommonFieldType { Photo, Signature }

enum class ValidationStatus { Valid, Invalid }

class RootDocumentType(val type: GenericDocument.Type) : Serializable

class FieldProperties(val defaultDisplayText: String?, val defaultDisplayState: DisplayState) : Serializable {
    enum class DisplayState { AlwaysVisible, VisibleIfNotEmpty }
}

class DocumentProperties(val defaultDisplayText: String?) : Serializable
