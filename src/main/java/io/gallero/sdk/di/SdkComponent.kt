/*
 * A Dagger component whose provision methods hand SdkModule's bindings and the @Inject-constructed
 * storage classes to code outside the graph. Being @Singleton-scoped, each binding marked
 * @Singleton is created once per component instance, while the unscoped ones, such as the
 * application, the file processors, SapManager and the barcode detector, are evaluated again on
 * each call. Both module entries are needed: SdkModule supplies the instances and
 * SdkModule.Declarations declares the result-repository set.
 */
package io.gallero.sdk.di

import android.app.Application
import android.content.Context
import dagger.Component
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.contourdetector.ContourDetector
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
import io.gallero.sdk.ui.result.ResultRepository
import javax.inject.Singleton

/**
 * The SDK's graph: its engines, its licence manager and its storage, one of each per SDK. The
 * screens' SDKUIComponent takes them from here.
 */
@Singleton
@Component(modules = [SdkModule::class, SdkModule.Declarations::class])
interface SdkComponent {
    /**
     * Returns the same application object as provideApplication, typed as Context.
     */
    fun provideContext(): Context
    fun provideApplication(): Application
    fun cameraUiSettings(): CameraUiSettings
    /**
     * Unscoped, but the module returns SapSingleton's single instance, so every component shares
     * one SapManager.
     */
    fun sapManager(): SapManager
    fun genericDocumentRecognizer(): GenericDocumentRecognizer
    /**
     * Returns a new detector on each call, so screens do not share barcode formats.
     */
    fun barcodeDetector(): GalleroBarcodeDetector
    fun mcScanner(): MedicalCertificateRecognizer
    fun genericTextRecognizer(): GenericTextRecognizer
    fun licensePlateScanner(): LicensePlateScanner
    fun ehicScanner(): HealthInsuranceCardScanner
    fun contourDetector(): ContourDetector
    fun multipleObjectsDetector(): MultipleObjectsDetector
    fun mrzScanner(): MRZScanner
    fun passportNfcScanner(): PassportNfcScanner
    fun blobManager(): BlobManager
    fun pageProcessor(): PageProcessor
    fun imageProcessor(): ImageProcessor
    fun barcodeFileStorage(): BarcodeFileStorage
    fun pageFileStorage(): PageFileStorage
    fun nfcPassportFileStorage(): NfcPassportFileStorage
    fun provideCleaner(): Cleaner
    fun draftPagesRepository(): DraftPagesRepository
    fun pageStorageSettings(): PageStorageSettings
    fun pageStorage(): PageStorage
    /**
     * Built with this graph's PageFileStorage, FileIOProcessor and PageStorageSettings;
     * DraftPagesRepository receives this same instance.
     */
    fun pageStorageProcessor(): PageStorageProcessor
    /**
     * Returns the same object as fileIOProcessor, the one passed to SdkModule, seen through a
     * different type.
     */
    fun imageFileIOProcessor(): ImageFileIOProcessor
    fun fileIOProcessor(): FileIOProcessor
    fun resultRepositories(): Set<@JvmSuppressWildcards ResultRepository<Any>>
}
