package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.Serializable

/**
 * One step of a [Workflow]: its texts, the aspect ratios its page may have, which pages it wants
 * (the picture taken, a preview frame), and its validation of the step's result.
 */
abstract class WorkflowStep : Parcelable {
    abstract val title: String
    abstract val message: String
    abstract val requiredAspectRatios: List<PageAspectRatio>
    abstract val wantsCapturedPage: Boolean
    abstract val wantsVideoFramePage: Boolean
    protected abstract val validationHandler: WorkflowStepValidationHandler<*>?

    /** The error that rejects [result], or null when the step accepts it. */
    @Suppress("UNCHECKED_CAST")
    fun workflowStepValidation(result: WorkflowStepResult): WorkflowStepError? =
        (validationHandler as WorkflowStepValidationHandler<WorkflowStepResult>?)?.invoke(result)

    /** Travels with its step, so it is Serializable. */
    fun interface WorkflowStepValidationHandler<T : WorkflowStepResult> : Serializable {
        fun invoke(result: T): WorkflowStepError?
    }
}
