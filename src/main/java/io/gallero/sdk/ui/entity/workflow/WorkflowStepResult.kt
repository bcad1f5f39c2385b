package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.persistence.Page

/** What one step of a workflow gave: the pages it took, and what its scanner found. */
abstract class WorkflowStepResult : Parcelable {
    abstract val step: WorkflowStep
    abstract var capturedPage: Page?
    abstract var videoFramePage: Page?
}
