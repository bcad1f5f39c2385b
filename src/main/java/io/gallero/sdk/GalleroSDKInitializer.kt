package io.gallero.sdk

import android.app.Application
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.security.SapSingleton

/**
 * Initialises the SDK, once, as the app starts, with no licence key (so the licence stays unset),
 * and sets the processor that writes the SDK's files: plain, unless an encrypting one is given.
 */
class GalleroSDKInitializer {
    private var fileIOProcessor: FileIOProcessor = DefaultFileIOProcessor()

    fun useFileEncryption(fileIOProcessor: FileIOProcessor): GalleroSDKInitializer =
        apply { this.fileIOProcessor = fileIOProcessor }

    fun initialize(application: Application): GalleroSDK {
        SapSingleton.getInstance().install(application, null)
        GalleroSDK.initialize(application, fileIOProcessor)
        return GalleroSDK(application)
    }
}
