package ch.ti8m.vk.vicsdk.api.model

/**
 * The backend's current time, as an ISO-8601 date-time with offset.
 */
internal data class ServerTime(val utcTime: String)
