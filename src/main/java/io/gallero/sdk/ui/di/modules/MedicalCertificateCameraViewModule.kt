/*
 * Builds the medical certificate camera ViewModel for a fragment component. It takes the
 * recognizer and dispatchers provider from the graph and pairs them with the result repository
 * that accepts MedicalCertificateRecognizerResult, selected from the set of all result
 * repositories.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel
import javax.inject.Named

@Module
class MedicalCertificateCameraViewModule {

    /**
     * first throws NoSuchElementException when no repository's acceptedType equals
     * MedicalCertificateRecognizerResult's Class. The match uses class equality, so a repository
     * declared for a subclass is not chosen.
     */
    @Provides
    @Named("MedicalCertificateRecognizerResult")
    @PerFragment
    internal fun provideMedicalCertificateRecognizerResultRepository(repositories: Set<@JvmSuppressWildcards ResultRepository<Any>>): ResultRepository<Any> =
        repositories.first { it.acceptedType == MedicalCertificateRecognizerResult::class.java }

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(MedicalCertificateCameraViewModel::class)
    fun provideMedicalCertificateRecognizerViewModel(
        medicalCertificateRecognizer: MedicalCertificateRecognizer,
        dispatchersProvider: IDispatchersProvider,
        @Named("MedicalCertificateRecognizerResult") mcScannerResultRepository: ResultRepository<Any>
    ): ViewModel =
        MedicalCertificateCameraViewModel(medicalCertificateRecognizer, dispatchersProvider, mcScannerResultRepository)

}
