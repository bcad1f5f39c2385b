/*
 * Holds the values read from a card as mutable strings, all required except the card type, which
 * may be null, and extends Token.
 */
package milador.service

class VicToken(
    var familyName: String,
    var givenName: String,
    var birthDate: String,
    var gender: String,
    var personalIdentificationNumber: String,
    var institutionIdentificationNumber: String,
    var institutionIdentificationName: String,
    var cardIdentificationNumber: String,
    var cardValidFrom: String,
    var cardValidUntil: String,
    var statusCode: String,
    var cardType: String?,
) : Token()
