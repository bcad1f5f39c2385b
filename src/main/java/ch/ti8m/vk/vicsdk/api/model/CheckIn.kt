/*
 * Serializable record of a check-in location and its check-in time.
 */
package ch.ti8m.vk.vicsdk.api.model

import java.io.Serializable

internal data class CheckIn(val location: String, val checkInTime: Long) : Serializable
