package io.gallero.sdk.ui.di

import javax.inject.Scope

/** One instance per SDKUIComponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class SDKUISingleton
