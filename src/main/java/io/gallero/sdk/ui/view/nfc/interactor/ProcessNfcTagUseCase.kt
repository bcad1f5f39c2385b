/*
 * Reads passport data from a scanned NFC tag over an IsoDep connection and exposes it as a
 * one-item flow. The callback-based scanner is bridged into the flow with suspendCoroutine, so
 * collection suspends until the scanner calls back. Every failure reaches the collector as an
 * NfcPassportException carrying a PassportNfcLoadErrorType.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.nfc.Tag
import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class ProcessNfcTagUseCase @Inject constructor(
    private val passportNfcScanner: PassportNfcScanner,
) {

    fun extract(tag: Tag, key: PassportNfcKey): Flow<PassportNfcData> = flow {
        val isoDep = IsoDep.get(tag)
        // The connection is opened before the scanner is called; if it is not up afterwards, the
        // else branch fails with IO_ERROR.
        isoDep.connect()
        if (isoDep.isConnected) {
            // Each callback path below resumes the continuation once, either with data or with an
            // exception that propagates out of the flow.
            val data: PassportNfcData =
                suspendCoroutine { continuation ->
                    passportNfcScanner.extractData(
                        isoDep,
                        key,
                        object : PassportNfcLoadCallback {
                            override fun onSuccess(data: PassportNfcData) {
                                // A success that lacks dg1Data or dg2Data is still treated as a
                                // failure and reported as LOAD_GROUPS_FAIL.
                                if (data.dg1Data != null && data.dg2Data != null) {
                                    continuation.resume(data)
                                } else {
                                    continuation.resumeWithException(
                                        NfcPassportException(PassportNfcLoadErrorType.LOAD_GROUPS_FAIL),
                                    )
                                }
                            }

                            override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
                                continuation.resumeWithException(
                                    NfcPassportException(
                                        nfcLoadErrorType,
                                    ),
                                )
                            }
                        },
                    )
                }
            emit(data)
        } else {
            throw NfcPassportException(PassportNfcLoadErrorType.IO_ERROR)
        }
    }.take(1)
}
