package milador.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.io.ByteArrayOutputStream
import java.time.OffsetDateTime
import java.util.Base64
import milador.exception.MiladorException
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Signs and verifies v2.public tokens (PASETO): the claims as JSON, signed with Ed25519 over the
 * pre-authentication encoding of header, claims and footer. The footer travels in clear text.
 *
 * @param publicKey the 32-byte key that decode verifies with.
 * @param privateKey the 32-byte key that encode signs with, or null for a service that only reads.
 * @param tokenClass the class that decode returns.
 */
class PublicTokenService(
    private val publicKey: ByteArray,
    private val privateKey: ByteArray?,
    private val tokenClass: Class<out Token>
) {
    fun encode(token: Token, footer: String): String {
        val key = privateKey?.takeIf { it.size == Ed25519PrivateKeyParameters.KEY_SIZE }
            ?: throw MiladorException("no private key to sign with")
        val message = gson.toJson(token).toByteArray()
        val signer = Ed25519Signer()
        signer.init(true, Ed25519PrivateKeyParameters(key, 0))
        val signed = preAuthEncode(message, footer.toByteArray())
        signer.update(signed, 0, signed.size)
        val body = HEADER + base64.encodeToString(message + signer.generateSignature())
        return if (footer.isEmpty()) body else body + "." + base64.encodeToString(footer.toByteArray())
    }

    fun decode(token: String?): Token? {
        val parts = split(token)
        val payload = try {
            Base64.getUrlDecoder().decode(parts[2])
        } catch (e: IllegalArgumentException) {
            throw MiladorException("token payload is not base64url", e)
        }
        if (payload.size < SIGNATURE_SIZE) throw MiladorException("token too short")
        if (publicKey.size != Ed25519PublicKeyParameters.KEY_SIZE) throw MiladorException("no public key to verify with")
        val message = payload.copyOfRange(0, payload.size - SIGNATURE_SIZE)
        val verifier = Ed25519Signer()
        verifier.init(false, Ed25519PublicKeyParameters(publicKey, 0))
        val signed = preAuthEncode(message, footerOf(parts).toByteArray())
        verifier.update(signed, 0, signed.size)
        if (!verifier.verifySignature(payload.copyOfRange(message.size, payload.size))) {
            throw MiladorException("invalid token signature")
        }
        return try {
            gson.fromJson(String(message), tokenClass)
        } catch (e: RuntimeException) {
            throw MiladorException("token claims cannot be read", e)
        }
    }

    /**
     * Reads the footer without verifying anything: "" when the token has none or cannot be read.
     */
    fun <F> getFooter(token: String?, footerClass: Class<F>): F {
        val footer = try {
            footerOf(split(token))
        } catch (e: MiladorException) {
            ""
        }
        return if (footerClass == String::class.java) footerClass.cast(footer) else gson.fromJson(footer, footerClass)
    }

    private fun split(token: String?): List<String> {
        val parts = token?.split(".") ?: throw MiladorException("no token")
        if (parts.size !in 3..4 || "${parts[0]}.${parts[1]}." != HEADER) throw MiladorException("not a v2.public token")
        return parts
    }

    private fun footerOf(parts: List<String>): String = try {
        if (parts.size == 4) String(Base64.getUrlDecoder().decode(parts[3])) else ""
    } catch (e: IllegalArgumentException) {
        throw MiladorException("token footer is not base64url", e)
    }

    /** PAE: the number of pieces, then each piece after its length, as 64-bit little-endian. */
    private fun preAuthEncode(vararg pieces: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        fun le64(n: Int) = (0 until 8).forEach { out.write(((n.toLong() ushr (8 * it)) and 0xff).toInt()) }
        val all = listOf(HEADER.toByteArray()) + pieces
        le64(all.size)
        all.forEach { le64(it.size); out.write(it) }
        return out.toByteArray()
    }

    companion object {
        private const val HEADER = "v2.public."
        private const val SIGNATURE_SIZE = 64
        private val base64 = Base64.getUrlEncoder().withoutPadding()
        private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(OffsetDateTime::class.java, JsonSerializer<OffsetDateTime> { time, _, _ -> JsonPrimitive(time.toString()) })
            .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { json, _, _ -> OffsetDateTime.parse(json.asString) })
            .create()
    }
}
