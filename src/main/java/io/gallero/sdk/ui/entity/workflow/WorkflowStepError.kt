package io.gallero.sdk.ui.entity.workflow

/** Why a step rejected its result, and how the scanner shows it. */
data class WorkflowStepError(val code: Int, val localizedDescription: String, val showMode: ShowMode) {
    enum class ShowMode {
        TOAST,
        DIALOG
    }
}
