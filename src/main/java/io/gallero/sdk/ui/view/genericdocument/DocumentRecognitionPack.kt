/*
 * Describes the document types one scan expects, front only or front and back, and lets callers
 * test with `in` whether a recognized type belongs.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.RootDocumentType

internal sealed class DocumentRecognitionPack(
    val allTypes: Set<RootDocumentType>
) {

    class OneSidedPack(
        val frontType: RootDocumentType,
    ) : DocumentRecognitionPack(allTypes = setOf(frontType))

    class TwoSidedPack(
        val frontType: RootDocumentType,
        val backType: RootDocumentType
    ) : DocumentRecognitionPack(allTypes = setOf(frontType, backType))

    /**
     * Compares against each root type's inner type, so a GenericDocument.Type can be checked
     * directly.
     */
    operator fun contains(type: GenericDocument.Type) = allTypes.any { it.type == type }
}
