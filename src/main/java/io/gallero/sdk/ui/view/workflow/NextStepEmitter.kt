package io.gallero.sdk.ui.view.workflow

/**
 * A helper class used when moving on within a workflow
 * in the [WorkflowCameraViewModel]. It emits the current step
 * from the steps cache to the UI, allowing for progression through the workflow steps.
 *
 * @param model The view model associated with the workflow and camera logic.
 */
internal class NextStepEmitter(private val model: WorkflowCameraViewModel) {

    /**
     * Emits the current step from the steps cache to the UI.
     * The steps cache must have a current step.
     */
    suspend operator fun invoke() {
        // Throws NullPointerException when the steps cache has no current step, so call this only
        // while a step is active.
        model.currentStep.emit(model.stepsCache.currentStep!!)
    }
}
