package io.gallero.sdk.ui.utils

/** The navigation events that every scanner screen handles. */
sealed class CommonNavigationEvent : Event {
    object Cancel : CommonNavigationEvent()
    object InvalidLicense : CommonNavigationEvent()
}
