/*
 * Declares the fragment-scoped component that injects WorkflowCameraFragment from SDKUIComponent's
 * exports plus workflow, ViewModel factory, permission and dispatcher modules.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.di.modules.WorkflowModule
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment

@PerFragment
@Component(dependencies = [SDKUIComponent::class],
    modules = [WorkflowModule::class, ViewModelFactoryModule::class, PermissionsModule::class, DispatchersModule::class])
interface WorkflowCameraComponent {
    fun inject(workflowCameraFragment: WorkflowCameraFragment)
    /**
     * Lets code holding this component get the WorkflowScannersFactory directly, without an
     * injection target.
     */
    fun provideWorkflowScannersFactory(): WorkflowScannersFactory
}
