package milador.service

/**
 * A vekaNr claim, signed by the user and sent to the card backend, which answers with the card.
 */
class InsurerClaimToken : Token() {
    var vekaNrToken: String? = null

    override fun toString() = "InsurerClaimToken(issuer=$issuer, vekaNrToken=$vekaNrToken, issuedAt=$issuedAt, expiration=$expiration)"

    companion object {
        /** A user's id is this prefix followed by the hex of the user's public key. */
        const val didPrefix = "did:vic:"
    }
}
