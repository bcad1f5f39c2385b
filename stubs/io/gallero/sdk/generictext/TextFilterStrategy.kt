// Stand-in for the SDK's choice of how its native OCR filters the text it reads.
package io.gallero.sdk.generictext

enum class TextFilterStrategy { Document, LcdDotMatrixDisplay, LicensePlateClassic, LicensePlateML }
