/*
 * Supplies the dispatchers to the view models and use cases of the components that include it.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.coroutines.DispatchersProvider
import io.gallero.sdk.ui.coroutines.IDispatchersProvider

@Module
class DispatchersModule {

    @Provides
    fun provideDispatchersProvider(): IDispatchersProvider = DispatchersProvider()
}
