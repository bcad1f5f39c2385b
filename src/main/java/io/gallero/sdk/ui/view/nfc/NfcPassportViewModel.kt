/*
 * Drives a passport chip-reading screen. MRZ results from a shared scanning session become a chip
 * access key, a tapped NFC tag is read with that key on a background dispatcher, and the data
 * groups read are mapped into a scanning result sent as a navigation event. The step state flow
 * gates every entry point: MRZ results count only in MRZ, tags only in NFC_READY or ERROR, and
 * failures move the step to ERROR or AUTH_ERROR. Navigation is delegated to RouterImpl and is
 * always called from coroutines in viewModelScope. The optional photo callback and the
 * save-allowed flag decide what happens to the chip portrait.
 */
package io.gallero.sdk.ui.view.nfc

import android.graphics.Bitmap
import android.net.Uri
import android.nfc.Tag
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.mrz.MrzScanningSession
import io.gallero.sdk.ui.view.nfc.entity.Dg1ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.Dg2ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase
import io.gallero.sdk.ui.view.nfc.interactor.NfcPassportException
import io.gallero.sdk.ui.view.nfc.interactor.NfcState
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase
import io.gallero.sdk.util.log.LoggerProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NfcPassportViewModel(
    private val checkNfcStateUseCase: CheckNfcStateUseCase,
    private val processNfcTagUseCase: ProcessNfcTagUseCase,
    private val saveNfcPassportImageUseCase: SaveNfcPassportImageUseCase,
    private val passportPhotoSaveCallback: PassportPhotoSaveCallback?,
    private val mrzScanningSession: MrzScanningSession,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), INfcPassportView.ViewModel, Router by RouterImpl() {
    /**
     * Starts false and changes only through setSavePhotoImageAllowed; while false the portrait is
     * never saved and the result carries a null image Uri.
     */
    private var savePhotoImageAllowed = false

    /** The chip read in progress, which back cancels. */
    private var extractJob: Job? = null

    /**
     * Holds the key built from the last accepted MRZ result; until then it holds an initial key
     * with no document number and the current time for both dates.
     */
    override val nfcKey = MutableStateFlow(PassportNfcKey("", Date(), Date()))
    /**
     * Stays UNKNOWN until the first emission from checkNfcStateUseCase.
     */
    override val nfcState = MutableStateFlow(NfcState.UNKNOWN)
    /**
     * Starting at MRZ lets the first complete MRZ result through processMrzResult.
     */
    override val step = MutableStateFlow(INfcPassportView.NfcScanStep.MRZ)

    /**
     * Parses MRZ dates written as day.month.two-digit-year, e.g. "05.03.91" gives 5 March 1991.
     * SimpleDateFormat resolves "yy" to a year within 80 years before and 20 after the moment this
     * instance was created. This shared instance is only used from viewModelScope coroutines.
     */
    private val inputDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)

    /**
     * The MRZ subscription lives as long as viewModelScope, and the first NFC check starts at
     * construction.
     */
    init {
        mrzScanningSession
            .observeMrzScanningResults()
            .onEach { processMrzResult(it) }
            .launchIn(viewModelScope)

        updateNfcState()
    }

    /**
     * Only the first MRZ result with a document number and both dates moves the flow on. Once the
     * step leaves MRZ, later results from the session are dropped until the user goes back to MRZ.
     */
    private fun processMrzResult(recognitionResult: MRZRecognitionResult) {
        // The step check runs inside the launched coroutine, so it sees the step at the time of
        // handling, not at emission.
        viewModelScope.launch {
            if (step.value == INfcPassportView.NfcScanStep.MRZ) {
                val documentNumber = recognitionResult.fields.firstOrNull { it.name == MRZFieldName.DocumentNumber }?.value
                val dateOfBirth = recognitionResult.fields.firstOrNull { it.name == MRZFieldName.DateOfBirth }?.value
                val dateOfExpiry = recognitionResult.fields.firstOrNull { it.name == MRZFieldName.DateOfExpiry }?.value

                // Example: DocumentNumber "C01X00T47", DateOfBirth "12.08.64" and DateOfExpiry
                // "31.10.27" yield a key. If any of the three fields is missing, the result is
                // skipped silently.
                if (documentNumber != null && dateOfBirth != null && dateOfExpiry != null) {
                    try {
                        val birthDate = inputDateFormat.parse(dateOfBirth)
                        val expiryDate = inputDateFormat.parse(dateOfExpiry)
                        val key = PassportNfcKey(documentNumber, birthDate, expiryDate)
                        // The step moves off MRZ before the key and the navigation event. A result
                        // handled right after this one then fails the check above and is dropped.
                        step.value = INfcPassportView.NfcScanStep.NFC_READY
                        nfcKey.value = key
                        navigate(NfcNavigationEvent.MrzProcessed(recognitionResult))
                    } catch (parseException: ParseException) {
                        // Results with unparsable dates are ignored
                    }
                }
            }
        }
    }

    override fun retryClicked() {
        // AUTH_ERROR, and MRZ itself, lead back to MRZ, so a new key must come from a fresh MRZ
        // result. ERROR and every other step go to NFC_READY and reuse the current nfcKey.
        step.value = when (step.value) {
            INfcPassportView.NfcScanStep.AUTH_ERROR,
            INfcPassportView.NfcScanStep.MRZ -> {
                INfcPassportView.NfcScanStep.MRZ
            }
            else -> {
                INfcPassportView.NfcScanStep.NFC_READY
            }
        }

        // Runs the NFC check again so nfcState is refreshed after a retry.
        updateNfcState()
    }

    /**
     * Each call launches its own collection in viewModelScope, and every emission overwrites
     * nfcState.
     */
    private fun updateNfcState() {
        checkNfcStateUseCase
            .checkNfcState()
            .onEach { nfcState.value = it }
            .launchIn(viewModelScope)
    }

    /**
     * Back is always consumed. Any later step returns to MRZ, cancelling a chip read in progress,
     * and only from MRZ does the screen cancel.
     */
    override fun backPressed(): Boolean {
        if (step.value != INfcPassportView.NfcScanStep.MRZ) {
            // Cancelling the collection means an unfinished read cannot later deliver data or an
            // error that would move the step away from MRZ.
            extractJob?.cancel()
            step.value = INfcPassportView.NfcScanStep.MRZ
        } else {
            // navigate is only called from coroutines, hence the launch.
            viewModelScope.launch {
                navigate(CommonNavigationEvent.Cancel)
            }
        }
        return true
    }

    /**
     * Tags are ignored in MRZ, LOADING_DATA and AUTH_ERROR. ERROR is accepted so the user can tap
     * again without pressing retry.
     */
    fun processNfcTag(tag: Tag) {
        if (step.value == INfcPassportView.NfcScanStep.NFC_READY || step.value == INfcPassportView.NfcScanStep.ERROR) {
            nfcKey.value?.let { key ->
                step.value = INfcPassportView.NfcScanStep.LOADING_DATA
                // The step is already LOADING_DATA, so further tag callbacks during the read are
                // ignored. flowOn moves only the extraction to the background dispatcher. Because
                // catch sits before onEach, it handles extraction failures only, not exceptions
                // thrown inside processPassportNfcData. The Job is kept for backPressed.
                extractJob = processNfcTagUseCase.extract(tag, key)
                    .flowOn(dispatchersProvider.background)
                    .catch { processNfcError(it) }
                    .onEach { processPassportNfcData(it) }
                    .launchIn(viewModelScope)
            }
        }
    }

    /**
     * The callback gets the portrait, which may be null, before any saving and regardless of the
     * save flag. When the portrait is saved, navigation waits for its Uri. A failed save goes
     * through processNfcError, so no NfcScanned event is sent. Otherwise NfcScanned is sent at
     * once with a null Uri.
     */
    internal fun processPassportNfcData(passportNfcData: PassportNfcData) {
        val dg2Image: Bitmap? = passportNfcData.dg2Image

        passportPhotoSaveCallback?.onImageRetrieved(dg2Image)

        if (dg2Image != null && savePhotoImageAllowed) {
            saveNfcPassportImageUseCase
                .saveNfcPassportImage(dg2Image)
                .flowOn(dispatchersProvider.background)
                .catch { processNfcError(it) }
                .onEach { photoImageUri ->
                    navigate(NfcNavigationEvent.NfcScanned(mapResult(passportNfcData, photoImageUri)))
                }
                .launchIn(viewModelScope)
        } else {
            viewModelScope.launch { navigate(NfcNavigationEvent.NfcScanned(mapResult(passportNfcData, null))) }
        }
    }

    /**
     * DG1 fields stay strings and DG2 fields become integers; any field the chip data lacks is
     * null. Only three check digits are converted: "7" gives 7, while "" or "<" gives null.
     * checkDigitDateOfBirth and checkDigitExpiryDate stay as strings.
     */
    private fun mapResult(passportNfcData: PassportNfcData, photoImageUri: Uri?): NfcPassportScanningResult {
        val dg1Result = Dg1ScanningResult(
            documentType = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DocumentType),
            issuingStateOrOrganization = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.IssuingStateOrOrganization),
            documentNumber = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DocumentNumber),
            checkDigitDocNumber = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitDocNumber)
                ?.takeIf { it.isNotEmpty() }
                ?.toIntOrNull(),
            optionalData = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.OptionalData),
            optionalData2 = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.OptionalData2),
            dateOfBirth6Digit = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DateOfBirth6Digit),
            checkDigitDateOfBirth = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitDateOfBirth),
            sex = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.Sex),
            dateOfExpiry = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DateOfExpiry),
            checkDigitExpiryDate = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitExpiryDate),
            nationality = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.Nationality),
            checkDigitComposite = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitComposite)
                ?.takeIf { it.isNotEmpty() }
                ?.toIntOrNull(),
            nameOfDocumentHolder = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.NameOfDocumentHolder),
            checkDigitOptionalData = getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitOptionalData)
                ?.takeIf { it.isNotEmpty() }
                ?.toIntOrNull(),
        )
        val dg2Result = Dg2ScanningResult(
            numberOfImages = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.NumberOfImages),

            version = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Version),
            lengthOfRecord = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.LengthOfRecord),
            numberOfFacialImages = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.NumberOfFacialImages),
            facialRecordDataLength = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.FacialRecordDataLength),
            numberOfFeaturePoints = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.NumberOfFeaturePoints),
            gender = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Gender),
            eyeColor = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.EyeColor),
            hairColor = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.HairColor),
            featureMask = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.FeatureMask),
            expression = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Expression),
            poseAngle = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.PoseAngle),
            poseAngleUncertainty = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.PoseAngleUncertainty),
            faceImageType = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.FaceImageType),
            imageDataType = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageDataType),
            imageWidth = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageWidth),
            imageHeight = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageHeight),
            imageColorspace = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageColorspace),
            sourceType = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.SourceType),
            deviceType = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.DeviceType),
            quality = getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Quality),
        )

        // photoImageUri is null whenever the portrait was not saved.
        return NfcPassportScanningResult(dg1Result, dg2Result, photoImageUri)
    }

    /**
     * Takes the first entry whose key matches. The result is null when dg1Data is null or has no
     * such entry.
     */
    private fun getDg1Item(passportNfcData: PassportNfcData, type: NFCDatagroupDG1FieldName): String? {
        return passportNfcData.dg1Data?.firstOrNull { it.key == type }?.value
    }

    /**
     * An empty or absent value gives null, and "12" gives 12. A non-empty value that is not a
     * decimal integer makes toInt throw NumberFormatException.
     */
    private fun getDg2Item(passportNfcData: PassportNfcData, type: NFCDatagroupDG2FieldName): Int? {
        return passportNfcData.dg2Data
            ?.firstOrNull { it.key == type }
            ?.value
            ?.takeIf { it.isNotEmpty() }
            ?.toInt()
    }

    /**
     * Every error is logged first. A license error only navigates to InvalidLicense and leaves the
     * step unchanged. AUTHENTICATE_FAIL gives AUTH_ERROR, which retry turns back into MRZ. Any
     * other error, including throwables that are not NfcPassportException, gives ERROR, which
     * accepts a new tag directly.
     */
    internal fun processNfcError(throwable: Throwable) {
        LoggerProvider.getLogger().logException(throwable)

        if (throwable is NfcPassportException && throwable.type == PassportNfcLoadErrorType.LICENSE_ERROR) {
            viewModelScope.launch { navigate(CommonNavigationEvent.InvalidLicense) }
        } else if (throwable is NfcPassportException && throwable.type == PassportNfcLoadErrorType.AUTHENTICATE_FAIL) {
            step.value = INfcPassportView.NfcScanStep.AUTH_ERROR
        } else {
            step.value = INfcPassportView.NfcScanStep.ERROR
        }
    }

    //region public methods
    fun setSavePhotoImageAllowed(allowed: Boolean) {
        // The flag is read when chip data arrives in processPassportNfcData, so it must be set
        // before a read completes to affect that read.
        savePhotoImageAllowed = allowed
    }
    //endregion
}
