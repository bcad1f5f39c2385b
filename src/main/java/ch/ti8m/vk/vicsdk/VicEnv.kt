package ch.ti8m.vk.vicsdk

/**
 * The card backend that the SDK talks to.
 */
enum class VicEnv {
    DEV, STAGE, PROD
}
