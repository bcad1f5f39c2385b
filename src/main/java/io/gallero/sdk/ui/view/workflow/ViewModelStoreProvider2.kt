package io.gallero.sdk.ui.view.workflow

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides a ViewModelStore for ViewModels associated with a given owner provider.
 *
 * @param ownerProducer A function that provides a ViewModelStoreOwner, from which the ViewModelStore will be retrieved.
 */
class ViewModelStoreProvider2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The producer runs on every call, so the store comes from whichever owner it yields at
        // that moment, not at construction.
        return ownerProducer().viewModelStore
    }
}
