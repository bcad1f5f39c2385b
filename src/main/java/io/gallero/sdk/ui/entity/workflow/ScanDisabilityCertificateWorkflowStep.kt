package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.parcelize.Parcelize

/** A step that scans a disability (medical) certificate from the picture taken. */
@Parcelize
class ScanDisabilityCertificateWorkflowStep(
    override val title: String,
    override val message: String,
    override val requiredAspectRatios: List<PageAspectRatio>,
    override val wantsCapturedPage: Boolean,
    override val validationHandler: WorkflowStepValidationHandler<*>?
) : WorkflowStep() {
    override val wantsVideoFramePage: Boolean
        get() = false
}
