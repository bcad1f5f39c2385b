/*
 * Creates ViewModels from the Dagger-built map of providers keyed by ViewModel class.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(private val providers: Map<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var provider = providers[modelClass]
        if (provider == null) {
            // Fallback when no exact key exists: the first entry whose key is a subclass of
            // modelClass. Asking for ViewModel::class.java would match any entry, chosen by map
            // order.
            provider = providers.entries.find { entry ->
                modelClass.isAssignableFrom(entry.key)
            }?.value
        }
        @Suppress("UNCHECKED_CAST")
        return (provider ?: throw IllegalStateException("unknown model class $modelClass")).get() as T
    }
}
