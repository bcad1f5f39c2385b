package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import ch.ti8m.vk.vicsdk.VicSettings
import ch.ti8m.vk.vicsdk.api.model.Card
import java.time.OffsetDateTime
import milador.service.InsurerClaimToken
import milador.service.PublicTokenService
import milador.service.SelectiveDisclosureRequest
import milador.service.SelectiveDisclosureResponse
import milador.service.VicToken
import milador.util.Hex

/** Signs the user's claims with the user's key pair. */
fun getVicClaimService(userPublic: ByteArray, userPrivate: ByteArray): PublicTokenService =
    PublicTokenService(userPublic, userPrivate, InsurerClaimToken::class.java)

/** Verifies card tokens with the hex key of their issuer; with "" it only reads footers. */
fun getVicTokenService(footer: String): PublicTokenService =
    PublicTokenService(keyOf(footer), null, VicToken::class.java)

/** Verifies a check-in desk's request with the desk's hex key; with "" it only reads footers. */
fun getSDRTokenService(pubKeyHex: String): PublicTokenService =
    PublicTokenService(keyOf(pubKeyHex), null, SelectiveDisclosureRequest::class.java)

/**
 * The user's answer to a check-in desk: the card's token, disclosed to the desk's key [pubkey],
 * signed with the user's key, which the footer carries.
 */
fun createSelectiveDisclosureResponse(context: Context, pubkey: String, card: Card): String {
    val keys = KeyService(context)
    val now = OffsetDateTime.now()
    val response = SelectiveDisclosureResponse()
    response.issuer = InsurerClaimToken.didPrefix + Hex.bytesToHex(keys.pubKey)
    response.audience = pubkey
    response.disclosedToken = card.token
    response.issuedAt = now
    response.expiration = now.plusNanos(VicSettings.selectiveDisclosureResponseExpiration * 1_000_000L)
    return PublicTokenService(keys.pubKey, keys.privKey, SelectiveDisclosureResponse::class.java)
        .encode(response, Hex.bytesToHex(keys.pubKey))
}

private fun keyOf(hex: String): ByteArray = try {
    Hex.hexToBytes(hex)
} catch (e: IllegalArgumentException) {
    ByteArray(0)
}
