package milador.service

import com.google.gson.annotations.SerializedName
import java.time.OffsetDateTime

/**
 * The registered claims of a public token. Subclasses add their own claims as fields.
 */
open class Token {
    @SerializedName("iss")
    var issuer: String? = null

    @SerializedName("sub")
    var subject: String? = null

    @SerializedName("iat")
    var issuedAt: OffsetDateTime? = null

    @SerializedName("exp")
    var expiration: OffsetDateTime? = null
}
