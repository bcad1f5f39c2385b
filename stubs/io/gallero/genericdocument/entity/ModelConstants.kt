// Stand-in for the generic document recognizer's model (the recognizer is native code): the root
// document types that it knows, with the display text and state of each document and field. A
// field's normalized name is "<document>.<field>".
package io.gallero.genericdocument.entity

object ModelConstants {
    private val documents = linkedMapOf(
        "IdCardFront" to ("ID card, front" to listOf("Surname", "GivenNames", "BirthDate", "Nationality", "ExpiryDate", "Id", "Photo", "Signature")),
        "IdCardBack" to ("ID card, back" to listOf("Address", "IssueDate", "Height", "EyeColor")),
        "Passport" to ("Passport" to listOf("Surname", "GivenNames", "BirthDate", "Nationality", "ExpiryDate", "Id", "Photo", "Signature"))
    )

    val rootDocumentTypes: List<RootDocumentType> = documents.keys.map { RootDocumentType(GenericDocument.Type(it, it)) }

    val docProps: Map<String, DocumentProperties> = documents.mapValues { DocumentProperties(it.value.first) }

    val fieldProps: Map<String, FieldProperties> = documents.flatMap { (document, properties) ->
        properties.second.map { field ->
            "$document.$field" to FieldProperties(
                field.replace(Regex("(?<=[a-z])(?=[A-Z])"), " "),
                if (field == "Photo" || field == "Signature") FieldProperties.DisplayState.AlwaysVisible
                else FieldProperties.DisplayState.VisibleIfNotEmpty
            )
        }
    }.toMap()
}
