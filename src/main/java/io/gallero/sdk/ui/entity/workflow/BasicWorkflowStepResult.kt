package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.persistence.Page
import kotlinx.parcelize.Parcelize

/** The result of a step that only takes pages. */
@Parcelize
class BasicWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null
) : WorkflowStepResult()
