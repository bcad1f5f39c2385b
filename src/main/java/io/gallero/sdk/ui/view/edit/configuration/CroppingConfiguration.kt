package io.gallero.sdk.ui.view.edit.configuration

import io.gallero.sdk.persistence.Page

/**
 * The cropping screen's settings, each under its [CroppingConfigurationParams] key, and the page
 * to crop.
 */
class CroppingConfiguration {
    val editPolygonConfiguration: HashMap<String, Any?> = hashMapOf()

    fun setPage(page: Page) {
        editPolygonConfiguration[CroppingConfigurationParams.PAGE.key] = page
    }

    fun setHintTitle(hintTitle: String) {
        editPolygonConfiguration[CroppingConfigurationParams.HINT_TITLE.key] = hintTitle
    }
}
