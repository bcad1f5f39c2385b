/*
 * Tests PublicTokenService with a fresh Ed25519 key pair per test instance. The signer holds both
 * keys, and verifiers are built from a public key only. A token made by encode decodes back to the
 * same claim under the signer's public key. It fails under another key, or when its fourth or
 * third dot-separated part is changed. getFooter reads the footer without verifying and returns an
 * empty string instead of throwing. encode without a private key throws.
 */
package milador.service

import java.security.SecureRandom
import java.time.OffsetDateTime
import milador.exception.MiladorException
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PublicTokenServiceTest {

  private val key = Ed25519PrivateKeyParameters(SecureRandom())
  private val pub = key.generatePublicKey().encoded
  private val signer = PublicTokenService(pub, key.encoded, InsurerClaimToken::class.java)
  private val claim = InsurerClaimToken().apply {
    issuer = "did:vic:user"
    vekaNrToken = "80756000080000012345"
    issuedAt = OffsetDateTime.parse("2026-01-01T10:00:00Z")
    expiration = issuedAt!!.plusDays(5)
  }

  @Test
  fun tokensVerifyWithTheSignersKeyAndUntouched() {
    val token = signer.encode(claim, "footer")
    // Claims are compared by their toString, not by equality.
    val decoded = PublicTokenService(pub, null, InsurerClaimToken::class.java).decode(token) as InsurerClaimToken
    assertEquals(claim.toString(), decoded.toString())

    val otherKey = Ed25519PrivateKeyParameters(SecureRandom()).generatePublicKey().encoded
    assertThrows(MiladorException::class.java) { PublicTokenService(otherKey, null, InsurerClaimToken::class.java).decode(token) }
    val parts = token.split(".")
    // The first three parts stay as signed while the fourth is replaced, and decode rejects it.
    val otherFooter = parts.take(3).joinToString(".") + ".b3RoZXI"
    assertThrows(MiladorException::class.java) { signer.decode(otherFooter) }
    // The first character of the third part always changes: an 'A' becomes 'B', and anything else
    // becomes 'A'.
    val otherClaims = parts[0] + "." + parts[1] + "." + (if (parts[2][0] == 'A') "B" else "A") + parts[2].drop(1) + "." + parts[3]
    assertThrows(MiladorException::class.java) { signer.decode(otherClaims) }
  }

  @Test
  fun footersAreReadWithoutVerifyingAndWithoutThrowing() {
    val reader = PublicTokenService(ByteArray(0), null, Token::class.java)
    // The footer comes back as it was given to encode.
    assertEquals("cafe", reader.getFooter(signer.encode(claim, "cafe"), String::class.java))
    assertEquals("", reader.getFooter(signer.encode(claim, ""), String::class.java))
    assertEquals("", reader.getFooter(null, String::class.java))
    // Both a null token and text that is not a token give an empty string and no exception.
    assertEquals("", reader.getFooter("not a token", String::class.java))
    // decode with this reader throws, even though getFooter on the same reader works.
    assertThrows(MiladorException::class.java) { reader.decode(signer.encode(claim, "")) }
  }

  @Test
  fun signingNeedsAPrivateKey() {
    assertThrows(MiladorException::class.java) { PublicTokenService(pub, null, InsurerClaimToken::class.java).encode(claim, "") }
  }
}
