/*
 * Carries an error as a numeric code, a description and an optional claim.
 */
package ch.ti8m.vk.vicsdk

data class VicError(val code: Int, val description: String, val claim: String?)
