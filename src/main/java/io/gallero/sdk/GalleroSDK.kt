package io.gallero.sdk

import android.app.Application
import io.gallero.sdk.di.DaggerSdkComponent
import io.gallero.sdk.di.SdkComponent
import io.gallero.sdk.di.SdkModule
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.persistence.fileio.FileIOProcessor

/**
 * The SDK's entry: each screen takes the SDK's graph from here. The app initialises the SDK once,
 * as it starts, through [GalleroSDKInitializer]; until then the screens end as not initialised,
 * and the graph is a plain one of its own.
 */
class GalleroSDK(private val application: Application) {

    val sdkComponent: SdkComponent
        get() = component ?: synchronized(GalleroSDK::class.java) {
            component ?: build(application, DefaultFileIOProcessor()).also { component = it }
        }

    companion object {
        @Volatile
        private var component: SdkComponent? = null

        @Volatile
        private var initialized = false

        @JvmStatic
        fun isInitialized(): Boolean = initialized

        internal fun initialize(application: Application, fileIOProcessor: FileIOProcessor) {
            component = build(application, fileIOProcessor)
            initialized = true
        }

        private fun build(application: Application, fileIOProcessor: FileIOProcessor): SdkComponent =
            DaggerSdkComponent.builder().sdkModule(SdkModule(application, fileIOProcessor)).build()
    }
}
