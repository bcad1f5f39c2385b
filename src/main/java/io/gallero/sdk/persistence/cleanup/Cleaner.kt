package io.gallero.sdk.persistence.cleanup

import javax.inject.Inject
import javax.inject.Singleton

/** Cleans up the SDK's stored files. */
@Singleton
class Cleaner @Inject constructor()
