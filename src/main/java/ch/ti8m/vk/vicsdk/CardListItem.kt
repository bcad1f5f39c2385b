package ch.ti8m.vk.vicsdk

/**
 * The rows of the card front, in the order in which they are shown under the card.
 */
enum class CardListItem {
    CARD_NUMBER, BAG_NUMBER, AHV_NUMBER, BIRTHDATE, EXPIRY_DATE, BARCODE
}
