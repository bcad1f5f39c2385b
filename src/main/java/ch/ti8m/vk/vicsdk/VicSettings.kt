/*
 * Holds module-wide settings in a single object: mutable flags and timeouts that any code in the
 * module can change, plus constant base URLs for three environments. The environment defaults to
 * DEV.
 */
package ch.ti8m.vk.vicsdk

internal object VicSettings {

    var englishEuropeanCardEnabled = false
    var environment = VicEnv.DEV
    const val baseVicUrlDev = "https://demo.vendor.example/api/"
    const val baseVicUrlStageNext = "https://stagenext.insurer.example/virtual/api/v1/"
    const val baseVicUrlProd = "https://www.insurer.example/virtual/api/v1/"
    var isSwipeOn: Boolean = true
    var showComplementaryCardBackside: Boolean = true

    // all timeouts in milliseconds
    var selectiveDisclosureResponseExpiration = 86400000
    /**
     * Evaluates to 900000 milliseconds.
     */
    var checkinNotificationTimeout = 15 * 60 * 1000 // 15 minutes
}
