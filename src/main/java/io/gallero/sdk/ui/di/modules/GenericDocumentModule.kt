/*
 * Wires the generic document screens of one fragment: a scanning session, the camera ViewModel and
 * the field list ViewModel. Because those bindings are fragment-scoped, both ViewModels receive
 * the same GenericDocumentScanningSession and the same recognizer reference. The field list
 * ViewModel also gets the result repository picked out of SDKUIComponent's set.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListViewModel
import javax.inject.Named

@Module
class GenericDocumentModule {

    @Provides
    @PerFragment
    internal fun provideGenericDocumentSession(@Named("PerSession") genericDocumentRecognizer: GenericDocumentRecognizer): GenericDocumentScanningSession =
        GenericDocumentScanningSession(genericDocumentRecognizer)

    /**
     * first throws NoSuchElementException if no repository in the set reports GenericDocument's
     * Class as acceptedType. If several do, the first in iteration order wins.
     */
    @Provides
    @PerFragment
    @Named("GenericDocument")
    internal fun provideGenericDocumentResultRepository(repositories: Set<@JvmSuppressWildcards ResultRepository<Any>>): ResultRepository<Any> =
        repositories.first { it.acceptedType == GenericDocument::class.java }

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(GenericDocumentCameraViewModel::class)
    fun provideGenericDocumentCameraViewModel(
        scanningSession: GenericDocumentScanningSession,
        @Named("PerSession") genericDocumentRecognizer: GenericDocumentRecognizer
    ): ViewModel =
        GenericDocumentCameraViewModel(scanningSession, genericDocumentRecognizer)

    @Provides
    @PerFragment
    @Named("PerSession")
    internal fun provideGenericDocumentRecognizer(genericDocumentRecognizer: GenericDocumentRecognizer): GenericDocumentRecognizer =
        genericDocumentRecognizer

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(GenericDocumentFieldListViewModel::class)
    fun provideGenericDocumentFieldListViewModel(
        scanningSession: GenericDocumentScanningSession,
        @Named("GenericDocument") resultRepository: ResultRepository<Any>
    ): ViewModel =
        GenericDocumentFieldListViewModel(scanningSession, resultRepository)

}
