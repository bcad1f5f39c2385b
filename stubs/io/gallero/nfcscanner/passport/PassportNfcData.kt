// Stand-in for the NFC passport chip reader's data types (the reader is a device): the data groups
// that a chip gives, each entry a field name with its value, and the photo of data group 2.
package io.gallero.nfcscanner.passport

import android.graphics.Bitmap

class PassportNfcData(
    @JvmField val dg1Data: List<DatagroupItem<NFCDatagroupDG1FieldName>>?,
    @JvmField val dg2Data: List<DatagroupItem<NFCDatagroupDG2FieldName>>?,
    @JvmField val dg2Image: Bitmap?
)

class DatagroupItem<K>(@JvmField val key: K, @JvmField val value: String?)

interface PassportNfcLoadCallback {
    fun onSuccess(data: PassportNfcData)
    fun onError(nfcLoadErrorType: PassportNfcLoadErrorType)
}

enum class PassportNfcLoadErrorType { LOAD_GROUPS_FAIL, IO_ERROR, LICENSE_ERROR, AUTHENTICATE_FAIL }

enum class NFCDatagroupDG1FieldName {
    DocumentType, IssuingStateOrOrganization, DocumentNumber, CheckDigitDocNumber, OptionalData, OptionalData2,
    DateOfBirth6Digit, CheckDigitDateOfBirth, Sex, DateOfExpiry, CheckDigitExpiryDate, Nationality,
    CheckDigitComposite, NameOfDocumentHolder, CheckDigitOptionalData
}

enum class NFCDatagroupDG2FieldName {
    NumberOfImages, Version, LengthOfRecord, NumberOfFacialImages, FacialRecordDataLength, NumberOfFeaturePoints,
    Gender, EyeColor, HairColor, FeatureMask, Expression, PoseAngle, PoseAngleUncertainty, FaceImageType,
    ImageDataType, ImageWidth, ImageHeight, ImageColorspace, SourceType, DeviceType, Quality
}
