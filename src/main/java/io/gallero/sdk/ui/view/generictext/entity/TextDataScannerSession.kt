package io.gallero.sdk.ui.view.generictext.entity

/** The steps of the text data scanner that is started next, which the screen's view model takes. */
object TextDataScannerSession {
    private var steps: List<TextDataScannerStep> = emptyList()

    fun initSession(steps: List<TextDataScannerStep>) {
        this.steps = steps
    }

    fun getSession(): List<TextDataScannerStep> = steps

    fun clearSession() {
        steps = emptyList()
    }
}
