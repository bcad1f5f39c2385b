package ch.ti8m.vk.vicsdk

/**
 * The pages of the tutorial, in the order in which they are shown.
 */
enum class TutorialScreen {
    WELCOME_SCREEN, QR_CODE_SCREEN, BARCODE_SCREEN, NFC_SCREEN, BACK_OF_CARD_SCREEN
}
