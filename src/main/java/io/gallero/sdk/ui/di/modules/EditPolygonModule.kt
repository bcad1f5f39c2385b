/*
 * Provides the page that the cropping screen edits and builds its view model from that page, the
 * crop-and-rotate and polygon detection use cases, and the dispatchers. The page is fixed when the
 * module is made.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.edit.EditPolygonViewModel
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase

/** The page that the cropping screen edits, and its view model. */
@Module
class EditPolygonModule(private val page: Page) {

    /**
     * Unscoped; it returns the module's page, so the view model works on the very object that was
     * passed in.
     */
    @Provides
    fun providePage(): Page = page

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(EditPolygonViewModel::class)
    fun provideEditPolygonViewModel(
        page: Page,
        cropAndRotateUseCase: CropAndRotateUseCase,
        detectPolygonOnPageUseCase: DetectPolygonOnPageUseCase,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = EditPolygonViewModel(page, cropAndRotateUseCase, detectPolygonOnPageUseCase, dispatchersProvider)
}
