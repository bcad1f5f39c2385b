package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer

/**
 * Gives each step of a workflow its scanner: the app's own for the step's class, when it named
 * one, or else the SDK's. The contour detector finds the document on the camera's frames.
 */
class WorkflowScannersFactory(
    private val workflowScanners: Map<Class<out WorkflowStep>, Class<out WorkflowScanner>>,
    val contourDetector: ContourDetector,
    private val medicalCertificateRecognizer: MedicalCertificateRecognizer
) {
    private val scanners = HashMap<WorkflowStep, WorkflowScanner>()

    @Synchronized
    fun scannerForStep(step: WorkflowStep): WorkflowScanner = scanners.getOrPut(step) {
        val custom = workflowScanners[step.javaClass]
        when {
            custom != null -> custom.getConstructor(WorkflowStep::class.java).newInstance(step)
            step is ScanDisabilityCertificateWorkflowStep -> DisabilityCertificateWorkflowScanner(step, medicalCertificateRecognizer)
            else -> throw IllegalArgumentException("No scanner for the step ${step.javaClass.simpleName}")
        }
    }
}
