package milador.service

import com.google.gson.annotations.SerializedName

/**
 * The user's answer to a check-in desk: the disclosed card token, for the desk's key alone.
 */
class SelectiveDisclosureResponse : Token() {
    @SerializedName("aud")
    var audience: String? = null
    var disclosedToken: String? = null
}
