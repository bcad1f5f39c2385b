/*
 * Hosts the workflow camera screen. The launch intent carries a camera configuration bundle, a
 * Workflow parcelable and an optional map from step classes to scanner classes, and on first
 * creation these are unpacked into a WorkflowCameraFragment. After recreation the existing
 * fragment is found by its tag instead. Either way workflowFragment is set before back presses,
 * permission results or beeps are forwarded to it. A finished workflow is returned with RESULT_OK,
 * and ResultContract, or the deprecated newIntent and extractResult pair, builds the launch intent
 * and turns the returned code and intent into a Result.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on first access, so each activity instance creates one UI component from the
     * sdkComponent of a GalleroSDK that wraps the application.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent() = sdkUIComponent

    data class Result(
        override val resultCode: Int,
        override val result: List<WorkflowStepResult>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        val workflow: Workflow?
    ) : GalleroActivityResult<List<WorkflowStepResult>>

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    private lateinit var workflowFragment: WorkflowCameraFragment

    /**
     * Setup lives in create, which calls super.onCreate itself; onCreate only hands the bundle to
     * BaseActivity's performOnCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) = performOnCreate(savedInstanceState)

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallero_sdk_activity_workflow_camera)

        // The fragment manager restores the fragment after recreation, so it is looked up by tag
        // rather than added again, which would stack a second fragment in the container.
        if (savedInstanceState == null) {
            // Only keys named in WorkflowScannerConfigurationParams that hold a value are copied;
            // others are ignored. A missing bundle gives an empty map.
            val cameraConfiguration = intent.getBundleExtra(CUSTOM_CONFIGURATION)?.let { bundle ->
                WorkflowScannerConfigurationParams.values()
                    .filter { bundle.getSerializable(it.key) != null }
                    .associate {
                        // The filter above keeps only keys whose value is non-null, so this
                        // assertion cannot fail.
                        it.key to bundle.getSerializable(it.key)!!
                    }
            } ?: mapOf()
            // A missing WORKFLOW extra makes creation throw, because the screen cannot run without
            // a workflow.
            val workflow = intent.takeIf { it.hasExtra(WORKFLOW) }?.getParcelableExtra<Workflow>(WORKFLOW)
                ?: throw UninitializedPropertyAccessException("lateinit property workflow has not been initialized")
            // The extra is cast without a check, and an absent extra gives an empty map.
            val workflowScanners =
                intent.takeIf { it.hasExtra(CUSTOM_WORKFLOW_SCANNERS) }
                    ?.getSerializableExtra(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>?
                    ?: hashMapOf()

            workflowFragment = WorkflowCameraFragment.newInstance(cameraConfiguration, workflow, workflowScanners)
            addFragment(R.id.fragmentContainer, workflowFragment, WorkflowCameraFragment.TAG)
        } else {
            workflowFragment =
                supportFragmentManager.findFragmentByTag(WorkflowCameraFragment.TAG) as WorkflowCameraFragment
        }

    }

    /**
     * Step results go under "rtuResult", the key parseResult reads back, and are copied into an
     * ArrayList because putParcelableArrayListExtra requires one.
     */
    fun finishWorkflow(workflowResult: WorkflowScannerNavigationEvent.FinishWorkflow) {
        val intent = Intent().apply {
            putExtra(WORKFLOW_EXTRA, workflowResult.workflow)
            putParcelableArrayListExtra("rtuResult", ArrayList(workflowResult.workflowResults))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun playBeep() {
        workflowFragment.playBeep()
    }

    /**
     * The fragment is told first, then the default handling runs.
     */
    override fun onBackPressed() {
        workflowFragment.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Results reach the fragment only after the base class has handled them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        workflowFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * createIntent reuses newIntent. parseResult reads the result list only for RESULT_OK with a
     * non-null intent, and reads the workflow from any non-null intent whatever the code. For
     * example, code 501 with an intent gives a null result, isLicenseInvalid true and whatever
     * workflow the intent holds, while RESULT_CANCELED gives a null result with both flags false.
     */
    class ResultContract : ActivityResultContract<InputParams, Result>() {
        override fun createIntent(context: Context, input: InputParams) = newIntent(
            context,
            input.configuration,
            input.workflow,
            input.workflowScanners
        )

        // 501: license invalid, 502: SDK not initialized
        override fun parseResult(resultCode: Int, intent: Intent?) = Result(
            resultCode,
            if (resultCode == Activity.RESULT_OK && intent != null) intent.getParcelableArrayListExtra("rtuResult")!! else null,
            resultCode == 501,
            resultCode == 502,
            if (intent != null) intent.getParcelableExtra(WORKFLOW_EXTRA) else null
        )

    }

    /**
     * workflowScanners defaults to an empty map, which create reads the same way as an absent
     * extra.
     */
    data class InputParams(
        val configuration: WorkflowScannerConfiguration,
        val workflow: Workflow,
        val workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
    )

    /**
     * The first three keys link newIntent to create; WORKFLOW_EXTRA links finishWorkflow to
     * parseResult.
     */
    companion object : BaseActivity.RtuCompanion<Result> {
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val WORKFLOW = "WORKFLOW"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"
        private const val WORKFLOW_EXTRA = "WORKFLOW_EXTRA"

        /**
         * Builds new Intent to start WorkflowScannerActivity
         *
         * This method is deprecated.
         * Migrate to new AndroidX Result API. Please see ResultContract.
         *
         * @param context Context to build Intent
         * @param documentScannerConfiguration WorkflowScannerConfiguration for UI customization
         * @param workflow Workflow to be performed
         *
         * @return Intent instance that can be passed to Activity's startActivityForResult method
         */
        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(
            context: Context,
            documentScannerConfiguration: WorkflowScannerConfiguration,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
        ) = Intent(context, WorkflowScannerActivity::class.java).apply {
            // Each configuration entry is stored with putSerializable, but create copies back only
            // keys listed in WorkflowScannerConfigurationParams, so any other key is dropped.
            val cameraConfiguration = Bundle().apply {
                for ((key, value) in documentScannerConfiguration.cameraConfiguration) {
                    putSerializable(key, value)
                }
            }
            putExtra(CUSTOM_CONFIGURATION, cameraConfiguration)
            putExtra(WORKFLOW, workflow)
            putExtra(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
        }

        /**
         * Get WorkflowScannerActivity result
         *
         * @param resultCode Int - code that was return as a result from WorkflowScannerActivity
         * @param data Intent - Intent that was return as a result from WorkflowScannerActivity
         *
         * @return [Result] instance
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?) = ResultContract().parseResult(resultCode, data)

        /**
         * Delegates to BaseActivity with this class so that only this screen type is targeted.
         */
        @JvmStatic
        fun forceClose(context: Context) {
            BaseActivity.forceCloseInternal(context, WorkflowScannerActivity::class.java)
        }
    }
}
