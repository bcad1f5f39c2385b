package io.gallero.sdk.ui.di

import javax.inject.Scope

/** One instance per screen's component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment
