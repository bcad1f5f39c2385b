/*
 * Loads the user's Ed25519 private key from its own preferences file, or generates one with
 * SecureRandom and stores it as hex, then exposes the encoded private and public key bytes.
 * Locking on the class object lets only one constructor at a time read or create the key in this
 * process, and commit writes synchronously, so a second caller finds the stored key.
 */
package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import java.security.SecureRandom
import milador.util.Hex
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters

/**
 * The user's Ed25519 key pair: made once per install and kept apart from the cleared card storage.
 */
class KeyService(context: Context) {
    val pubKey: ByteArray
    val privKey: ByteArray

    init {
        val prefs = context.getSharedPreferences("vicsdk.keys", Context.MODE_PRIVATE)
        synchronized(KeyService::class.java) {
            val stored = prefs.getString(PRIVATE_KEY, null)
            val key = if (stored != null) {
                // Reads the 32-byte key starting at offset 0 of the decoded bytes.
                Ed25519PrivateKeyParameters(Hex.hexToBytes(stored), 0)
            } else {
                Ed25519PrivateKeyParameters(SecureRandom()).also {
                    prefs.edit().putString(PRIVATE_KEY, Hex.bytesToHex(it.encoded)).commit()
                }
            }
            privKey = key.encoded
            pubKey = key.generatePublicKey().encoded
        }
    }

    private companion object {
        const val PRIVATE_KEY = "user.private_key"
    }
}
