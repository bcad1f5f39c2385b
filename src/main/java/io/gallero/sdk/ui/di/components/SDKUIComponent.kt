/*
 * Exposes SDK-wide objects from SdkComponent to the UI layer's fragment components. Dagger lets a
 * dependent component, such as NfcPassportComponent or WorkflowCameraComponent, use only the
 * bindings its dependency publishes through a provision method. Each function here is therefore an
 * explicit export. A type dropped from this list can no longer be resolved in any component that
 * depends on SDKUIComponent, even if SdkComponent still provides it. The component receives these
 * objects from SdkComponent in turn.
 */
package io.gallero.sdk.ui.di.components

import android.app.Application
import android.content.Context
import dagger.Component
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.di.SdkComponent
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.NfcPassportFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.di.SDKUISingleton
import io.gallero.sdk.ui.result.ResultRepository

@SDKUISingleton
@Component(dependencies = [SdkComponent::class])
interface SDKUIComponent {
    fun provideContext(): Context
    fun cameraUiSettings(): CameraUiSettings
    fun genericDocumentRecognizer(): GenericDocumentRecognizer
    fun barcodeDetector(): GalleroBarcodeDetector
    fun barcodeFileStorage(): BarcodeFileStorage
    fun mcScanner(): MedicalCertificateRecognizer
    fun genericTextRecognizer(): GenericTextRecognizer
    fun licensePlateScanner(): LicensePlateScanner
    fun sapManager(): SapManager
    fun ehicScanner(): HealthInsuranceCardScanner
    fun contourDetector(): ContourDetector
    fun multipleObjectsDetector(): MultipleObjectsDetector
    /**
     * Application is exported in addition to Context because Dagger resolves by exact type, so a
     * Context binding does not satisfy a request for Application.
     */
    fun provideApplication(): Application
    fun pageFileStorage(): PageFileStorage
    fun nfcPassportFileStorage(): NfcPassportFileStorage
    fun provideCleaner(): Cleaner
    fun draftPagesRepository(): DraftPagesRepository
    fun pageStorageSettings(): PageStorageSettings
    fun blobManager(): BlobManager
    fun pageProcessor(): PageProcessor
    fun imageProcessor(): ImageProcessor
    fun imageFileIOProcessor(): ImageFileIOProcessor
    fun fileIOProcessor(): FileIOProcessor
    fun passportNfcScanner(): PassportNfcScanner
    fun pageStorage(): PageStorage
    fun pageStorageProcessor(): PageStorageProcessor
    fun mrzScanner(): MRZScanner

    /**
     * A set of all ResultRepositories.
     * Each one of them is looked up by the ONE particular result type it accepts.
     */
    fun resultRepositories(): Set<@JvmSuppressWildcards ResultRepository<Any>>
}
