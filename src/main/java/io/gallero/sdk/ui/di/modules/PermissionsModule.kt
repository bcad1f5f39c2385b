/*
 * Enters the permission view model, built from the Context that the graph supplies, into the
 * component's view model map.
 */
package io.gallero.sdk.ui.di.modules

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.base.PermissionViewModel

@Module
class PermissionsModule {

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(PermissionViewModel::class)
    fun providePermissionViewModel(context: Context): ViewModel = PermissionViewModel(context)
}
