/*
 * A Dagger module holding the application and the FileIOProcessor given at construction, binding
 * each of them as-is under several types and building the engines with no-argument constructors.
 * Most engines are @Singleton-scoped, so a component makes one of each. The barcode detector is
 * unscoped and is made again each time it is injected. The @Multibinds declaration lives in the
 * nested Declarations interface because Dagger needs abstract methods there, and this module is a
 * concrete class with state; SdkComponent lists both modules.
 */
package io.gallero.sdk.di

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import dagger.multibindings.Multibinds
import io.gallero.genericdocument.entity.GenericDocument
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
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultRepositoryImpl
import javax.inject.Singleton

/**
 * What the SDK is built from: the app, and the processor that writes its files (plain or
 * encrypted).
 */
@Module
class SdkModule(private val application: Application, private val fileIOProcessor: FileIOProcessor) {

    /**
     * The application and the Context binding below are the same object.
     */
    @Provides
    fun provideApplication(): Application = application

    @Provides
    fun provideContext(): Context = application

    /**
     * The processor given to the constructor, bound here and at the next method under two types;
     * both are the same instance.
     */
    @Provides
    fun provideFileIOProcessor(): FileIOProcessor = fileIOProcessor

    /**
     * This compiles only because FileIOProcessor is a subtype of ImageFileIOProcessor.
     */
    @Provides
    fun provideImageFileIOProcessor(): ImageFileIOProcessor = fileIOProcessor

    /**
     * Returns the process-wide instance that GalleroSDKInitializer installs into, so no scope is
     * needed for sharing.
     */
    @Provides
    fun provideSapManager(): SapManager = SapSingleton.getInstance()

    /**
     * Scoped, so every screen of one component reads the same settings object, with CameraX turned
     * on.
     */
    @Provides
    @Singleton
    fun provideCameraUiSettings(): CameraUiSettings = CameraUiSettings(useCameraX = true)

    /**
     * The binding's type is the inferred return type, GenericDocumentRecognizer, as with the other
     * engines below.
     */
    @Provides
    @Singleton
    fun provideGenericDocumentRecognizer() = GenericDocumentRecognizer()

    /** Not app-wide: each screen's detector keeps that screen's barcode formats. */
    @Provides
    fun provideBarcodeDetector() = GalleroBarcodeDetector()

    @Provides
    @Singleton
    fun provideMedicalCertificateRecognizer() = MedicalCertificateRecognizer()

    @Provides
    @Singleton
    fun provideGenericTextRecognizer() = GenericTextRecognizer()

    @Provides
    @Singleton
    fun provideLicensePlateScanner() = LicensePlateScanner()

    @Provides
    @Singleton
    fun provideHealthInsuranceCardScanner() = HealthInsuranceCardScanner()

    @Provides
    @Singleton
    fun provideContourDetector() = ContourDetector()

    @Provides
    @Singleton
    fun provideMultipleObjectsDetector() = MultipleObjectsDetector()

    @Provides
    @Singleton
    fun provideMrzScanner() = MRZScanner()

    @Provides
    @Singleton
    fun providePassportNfcScanner() = PassportNfcScanner()

    @Provides
    @Singleton
    fun provideBlobManager() = BlobManager()

    @Provides
    @Singleton
    fun providePageProcessor() = PageProcessor()

    @Provides
    @Singleton
    fun provideImageProcessor() = ImageProcessor()

    @Provides
    @Singleton
    @IntoSet
    fun provideMedicalCertificateResultRepository(): ResultRepository<Any> =
        ResultRepositoryImpl(MedicalCertificateRecognizerResult::class.java)

    /**
     * The same for generic-document results; both repositories differ only in the result class
     * they are given.
     */
    @Provides
    @Singleton
    @IntoSet
    fun provideGenericDocumentResultRepository(): ResultRepository<Any> = ResultRepositoryImpl(GenericDocument::class.java)

    /**
     * Declares the set so components resolve it even when no provider adds to it.
     */
    @Module
    interface Declarations {
        /** Each screen that hands back results through a repository adds its own to this set. */
        @Multibinds
        fun resultRepositories(): Set<@JvmSuppressWildcards ResultRepository<Any>>
    }
}
