/*
 * Navigation events for the workflow screen: PlayBeep carries no data, while FinishWorkflow
 * carries the workflow and the step results that finishWorkflow returns to the caller.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.Event

sealed class WorkflowScannerNavigationEvent : Event {
    object PlayBeep : WorkflowScannerNavigationEvent()
    data class FinishWorkflow(
        val workflow: Workflow,
        val workflowResults: List<WorkflowStepResult>
    ) : WorkflowScannerNavigationEvent()
}
