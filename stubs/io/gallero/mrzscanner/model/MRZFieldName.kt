// Stand-in for the MRZ scanner's field names (the scanner is native code): the fields that the
// screens read.
package io.gallero.mrzscanner.model

enum class MRZFieldName { DocumentCode, DocumentNumber, DateOfBirth, DateOfExpiry }
