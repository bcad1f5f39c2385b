package io.gallero.sdk.security

import io.gallero.sap.SapManager

/**
 * The one licence manager of the process, shared by the SDK's components and its engines.
 */
object SapSingleton {
    private val sapManager = SapManager()

    @JvmStatic
    fun getInstance(): SapManager = sapManager
}
