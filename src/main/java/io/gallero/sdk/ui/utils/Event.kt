package io.gallero.sdk.ui.utils

/** A navigation event that a view model sends to its screen. */
interface Event
