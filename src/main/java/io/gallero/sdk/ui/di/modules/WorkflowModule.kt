/*
 * Configures the contour detector with the given accepted scores, then wraps it, the app's
 * step-to-scanner classes and the medical certificate recogniser in one scanner factory per
 * component. The workflow camera view model receives that factory along with the detection,
 * picture and frame saving, finalising and draft removal use cases and the dispatchers. The
 * scanner map and scores are fixed at construction, so the builder must be given this module.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.WorkflowCameraViewModel

/**
 * The workflow scanner's scanners (the app's own for some steps, the SDK's for the others) and
 * its view model. The accepted scores, when given, go to the contour detector.
 */
@Module
class WorkflowModule(
    private val workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>,
    private val acceptedAngleScore: Double?,
    private val acceptedSizeScore: Double?
) {

    /**
     * Scoped, so the scores are applied and the factory built once per component, and the view
     * model shares its per-step scanner cache.
     */
    @Provides
    @PerFragment
    fun provideWorkflowScannersFactory(
        contourDetector: ContourDetector,
        medicalCertificateRecognizer: MedicalCertificateRecognizer
    ): WorkflowScannersFactory {
        // A null score leaves the detector's setting as it was; for example, angle 0.8 with size
        // null calls only setAcceptedAngleScore(0.8).
        acceptedAngleScore?.let { contourDetector.setAcceptedAngleScore(it) }
        acceptedSizeScore?.let { contourDetector.setAcceptedSizeScore(it) }
        return WorkflowScannersFactory(workflowScanners, contourDetector, medicalCertificateRecognizer)
    }

    /**
     * Registered under WorkflowCameraViewModel in the view model map and, like the factory, built
     * once per component.
     */
    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(WorkflowCameraViewModel::class)
    fun provideWorkflowCameraViewModel(
        workflowScannersFactory: WorkflowScannersFactory,
        workflowDetectionUseCase: WorkflowDetectionUseCase,
        saveTakenPictureUseCase: SaveTakenPictureUseCase,
        saveCameraFrameUseCase: SaveCameraFrameUseCase,
        finalizePagesUseCase: FinalizePagesUseCase,
        removeDraftPageUseCase: RemoveDraftPageUseCase,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = WorkflowCameraViewModel(
        workflowScannersFactory, workflowDetectionUseCase, saveTakenPictureUseCase, saveCameraFrameUseCase,
        finalizePagesUseCase, removeDraftPageUseCase, dispatchersProvider
    )
}
