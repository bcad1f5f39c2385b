package io.gallero.sdk.persistence

import javax.inject.Inject
import javax.inject.Singleton

/** The files that the barcode scanners store. */
@Singleton
class BarcodeFileStorage @Inject constructor()
