package io.gallero.sdk.ui.view.workflow.configuration

import java.io.Serializable

/**
 * The workflow scanner's settings, each under its [WorkflowScannerConfigurationParams] key. What
 * is not set keeps the screen's default.
 */
class WorkflowScannerConfiguration {
    val cameraConfiguration: HashMap<String, Serializable?> = hashMapOf()

    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        cameraConfiguration[WorkflowScannerConfigurationParams.CLEANUP_ON_CANCEL.key] = cleanupOnCancel
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        cameraConfiguration[WorkflowScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = enabled
    }
}
