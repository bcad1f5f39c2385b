package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.persistence.Page
import kotlinx.parcelize.Parcelize

/** The result of a [ScanDisabilityCertificateWorkflowStep]: its pages and the recognised certificate. */
@Parcelize
class DisabilityCertificateWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val medicalCertificateResult: MedicalCertificateRecognizerResult? = null
) : WorkflowStepResult()
