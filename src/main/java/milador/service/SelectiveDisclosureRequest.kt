package milador.service

/**
 * A check-in desk's request: where the desk is, and the URL that takes the response token.
 */
class SelectiveDisclosureRequest : Token() {
    var location: String? = null
    var callback: String? = null
}
