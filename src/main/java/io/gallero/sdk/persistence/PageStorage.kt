package io.gallero.sdk.persistence

import javax.inject.Inject
import javax.inject.Singleton

/** The stored pages; [PageFileStorage] holds their files. */
@Singleton
class PageStorage @Inject constructor()
