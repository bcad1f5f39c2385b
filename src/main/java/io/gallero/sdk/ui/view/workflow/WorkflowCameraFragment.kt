/*
 * Hosts the camera screen for a document workflow. It reads its settings from the arguments bundle
 * that newInstance builds, then configures the screen's views and view models. Flow: newInstance
 * packs a configuration bundle, a Workflow parcelable and a step-to-scanner class map. onCreate
 * unpacks them, builds the Dagger component (angle and size scores go into WorkflowModule),
 * injects the factory and subscribes both view models' navEvents to proceedNavigationEvent, which
 * forwards them to the hosting WorkflowScannerActivity. onCreateView hands the workflow to the
 * view model, and onViewCreated applies the configuration to views. The beep player exists only
 * between onStart and onStop.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.R
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.databinding.GalleroSdkFragmentWorkflowCameraBinding
import io.gallero.sdk.ui.di.components.DaggerWorkflowCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.components.WorkflowCameraComponent
import io.gallero.sdk.ui.di.modules.WorkflowModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams
import java.io.Serializable
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.persistence.PageStorageProcessor

class WorkflowCameraFragment : BaseFragment() {

    /**
     * Holds the binding only from onCreateView until onDestroyView; at all other times it is null.
     */
    private var _fragmentBinding: GalleroSdkFragmentWorkflowCameraBinding? = null

    /**
     * Built in onCreate from the parent SDK UI component plus a WorkflowModule; it is kept so that
     * inject can fill the factory.
     */
    private lateinit var workflowCameraComponent: WorkflowCameraComponent

    /**
     * Filled by workflowCameraComponent.inject in onCreate. Both view model delegates read it
     * lazily, so neither view model may be touched before that inject call.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Both view models are resolved through the same injected factory on first access, and in
     * onCreate that first access comes after inject.
     */
    val workflowCameraViewModel: WorkflowCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    /**
     * Read in onCreateView, so the WORKFLOW argument must be present; newInstance always supplies
     * it.
     */
    private lateinit var workflow: Workflow
    /**
     * Maps each workflow step class to the scanner class that handles it and is passed straight to
     * WorkflowModule. onCreate reads it unconditionally, so the CUSTOM_WORKFLOW_SCANNERS argument
     * must exist; newInstance always writes at least an empty map.
     */
    private lateinit var customWorkflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView.
     */
    internal val fragmentBinding: GalleroSdkFragmentWorkflowCameraBinding
        get() = _fragmentBinding!!

    /**
     * Keyed by WorkflowScannerConfigurationParams.key. The empty default means applyConfiguration
     * changes nothing except the always-run top bar colours. It must be filled before the Dagger
     * component is built, because the module reads scores from it.
     */
    internal var cameraConfiguration: Map<String, Any> = hashMapOf()

    /**
     * Starts true and may be replaced by SUCCESS_BEEP_ENABLED in applyConfiguration, which runs in
     * onViewCreated before onStart decides whether to create the player.
     */
    internal var playSuccessBeep = true

    /**
     * Non-null only while the fragment is started and the beep is enabled.
     */
    private var mediaPlayer: MediaPlayer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only keys that name a WorkflowScannerConfigurationParams entry and hold a value are
            // kept, and any other key in the bundle is dropped.
            it.takeIf { it.containsKey(CUSTOM_CONFIGURATION) }
                ?.getBundle(CUSTOM_CONFIGURATION)
                ?.let { documentScannerConfig ->
                    setConfiguration(
                        WorkflowScannerConfigurationParams.values()
                            .filter { configurationParams -> documentScannerConfig.getSerializable(configurationParams.key) != null }
                            .associate { param ->
                                param.key to documentScannerConfig.getSerializable(
                                    param.key
                                ) as Serializable
                            }
                    )
                }
            // The parcelable is cast to Workflow; if the key is missing, workflow stays
            // uninitialised and onCreateView fails.
            if (it.containsKey(WORKFLOW)) workflow = it.getParcelable<Workflow>(WORKFLOW) as Workflow
            if (it.containsKey(CUSTOM_WORKFLOW_SCANNERS)) {
                // Unchecked cast of the serialised HashMap; the class objects must survive
                // serialisation as Class<out WorkflowStep> and Class<out WorkflowScanner> keys and
                // values.
                customWorkflowScanners = it.getSerializable(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }
        }

        // Built only after the arguments are parsed, because both scores are read from
        // cameraConfiguration. A missing key yields null; for example, with only
        // ACCEPTED_ANGLE_SCORE set to 75.0, the module gets 75.0 and a null size score. A value
        // that is not a Double, such as a Float, throws ClassCastException here.
        workflowCameraComponent =
            DaggerWorkflowCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .workflowModule(
                    WorkflowModule(
                        workflowScanners = customWorkflowScanners,
                        acceptedAngleScore = cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key] as Double?,
                        acceptedSizeScore = cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key] as Double?
                    )
                )
                .build()
        // Must come before any access to factory or the view model delegates below.
        workflowCameraComponent.inject(this)

        // Mirrors every permission result into cameraOpened. Collection is bound to the fragment's
        // lifecycleScope, not the view's, so it keeps running across view recreation until the
        // fragment is destroyed.
        permissionViewModel.cameraPermissionGranted
            .onEach { granted -> workflowCameraViewModel.cameraOpened.value = granted }
            .launchIn(lifecycleScope)

        // Permission navigation events and workflow navigation events share one handler, so both
        // reach the host activity the same way.
        permissionViewModel.navEvents
            .onEach(::proceedNavigationEvent)
            .launchIn(lifecycleScope)

        workflowCameraViewModel.navEvents
            .onEach(::proceedNavigationEvent)
            .launchIn(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        _fragmentBinding = GalleroSdkFragmentWorkflowCameraBinding.inflate(inflater, container, false)
        // The camera view is initialised with the UI settings before the view model receives the
        // workflow.
        fragmentBinding.workflowCameraView.initCameraView(cameraUiSettings)
        // Runs on every view creation, so a recreated view hands the same workflow to the view
        // model again.
        workflowCameraViewModel.setWorkflow(workflow)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Configuration is pushed into the views and view models before the view models are
        // attached to the camera view.
        applyConfiguration()

        fragmentBinding.workflowCameraView.attachPermissionViewModel(permissionViewModel)
        fragmentBinding.workflowCameraView.attachViewModel(workflowCameraViewModel)
    }

    override fun onStart() {
        super.onStart()
        if (playSuccessBeep) {
            // A fresh player is created on each start because onStop releases the previous one.
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        // Permission is re-checked on each start, so a permission granted in system settings while
        // the fragment was stopped is picked up.
        permissionViewModel.checkPermission()
    }

    /**
     * Does nothing when the beep is disabled or when no player exists, such as outside
     * onStart–onStop.
     */
    fun playBeep() {
        if (playSuccessBeep) {
            mediaPlayer?.start()
        }
    }

    fun onBackPressed() {
        // Cancelling is left to the view model rather than closing the activity here; any
        // navigation that follows reaches the fragment through navEvents.
        workflowCameraViewModel.onCancelClicked()
    }

    override fun onStop() {
        super.onStop()
        if (playSuccessBeep) {
            // The player is released and nulled so that a later playBeep call becomes a no-op
            // instead of touching a released player.
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // Pauses the workflow view model whenever the fragment stops, whether or not the beep is
        // enabled.
        workflowCameraViewModel.pause()
    }

    override fun onDestroyView() {
        // The binding is dropped before super so that no view reference outlives the view.
        _fragmentBinding = null
        super.onDestroyView()
    }


    private fun setConfiguration(configuration: Map<String, Any>) {
        // Replaces the whole map rather than merging, so only the keys from the latest call
        // remain.
        cameraConfiguration = configuration
    }

    /////////////////////////////////////////////// UI Configuration ////////////////////////////////////////////////////
    private fun applyConfiguration() {
        // The binding receiver lets polygonView, shutterBtn, finderOverlay, cancelView and the
        // other bare names resolve against the camera view's inner binding.
        with(fragmentBinding.workflowCameraView.binding) {
            // Parameters are visited in enum declaration order.
            for (param in WorkflowScannerConfigurationParams.values()) {
                // Each branch casts the stored value to one exact type; a value of another type,
                // such as a Double where Float is expected, throws ClassCastException and aborts
                // the remaining parameters.
                when (param) {
                    WorkflowScannerConfigurationParams.FLASH_ENABLED -> checkIfValuePresented(param) {
                        // Flash state goes to the view model, not to a view.
                        workflowCameraViewModel.setFlashEnabled(cameraConfiguration[param.key] as Boolean)
                    }
                    WorkflowScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY -> checkIfValuePresented(param) {
                        // Must be stored as a Float; for example, 0.66 passed as a Double fails
                        // this cast.
                        fragmentBinding.workflowCameraView.setAutosnappingSensitivity(cameraConfiguration[param.key] as Float)
                    }
                    WorkflowScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS -> checkIfValuePresented(
                        param
                    ) {
                        // Uses the inner camera view directly, and the value must be a Long.
                        galleroCameraView.setDelayAfterFocusCompleteMs(cameraConfiguration[param.key] as Long)
                    }
                    WorkflowScannerConfigurationParams.CAMERA_PREVIEW_MODE -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.setCameraPreviewMode(cameraConfiguration[param.key] as CameraPreviewMode)
                    }
                    WorkflowScannerConfigurationParams.ORIENTATION_LOCK_MODE -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.setCameraOrientationMode(
                            cameraConfiguration[param.key] as CameraOrientationMode
                        )
                    }
                    WorkflowScannerConfigurationParams.CAMERA_MODULE -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.setCameraModule(cameraConfiguration[param.key] as CameraModule)
                    }
                    WorkflowScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO -> checkIfValuePresented(param) {
                        workflowCameraViewModel.setIgnoreBadAspectRatio(cameraConfiguration[param.key] as Boolean)
                    }
                    WorkflowScannerConfigurationParams.IMAGE_SCALE -> checkIfValuePresented(param) {
                        workflowCameraViewModel.setImageScale(cameraConfiguration[param.key] as Float)
                    }
                    WorkflowScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT -> checkIfValuePresented(param) {
                        workflowCameraViewModel.setDocumentImageSizeLimit(cameraConfiguration[param.key] as PageStorageProcessor.Configuration.Size)
                    }
                    WorkflowScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> checkIfValuePresented(param) {
                        // Only affects players created from the next onStart onward; the player is
                        // created after this runs, in onStart.
                        playSuccessBeep = cameraConfiguration[param.key] as Boolean
                    }
                    WorkflowScannerConfigurationParams.CLEANUP_ON_CANCEL -> checkIfValuePresented(param) {
                        workflowCameraViewModel.setCleanupOnCancel(cameraConfiguration[param.key] as Boolean)
                    }

                    WorkflowScannerConfigurationParams.POLYGON_COLOR -> checkIfValuePresented(param) {
                        // Colours are Int colour values, not resource ids.
                        polygonView.setStrokeColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_COLOR_OK -> checkIfValuePresented(param) {
                        polygonView.setStrokeColorOK(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_LINE_WIDTH -> checkIfValuePresented(param) {
                        polygonView.strokeWidth = cameraConfiguration[param.key] as Int
                    }
                    WorkflowScannerConfigurationParams.POLYGON_CORNER_RADIUS -> checkIfValuePresented(param) {
                        polygonView.cornerRadius = cameraConfiguration[param.key] as Int
                    }
                    WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                        polygonView.setFillColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK -> checkIfValuePresented(param) {
                        polygonView.setFillColorOK(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_DRAW_SHADOWS -> checkIfValuePresented(param) {
                        polygonView.setDrawShadows(cameraConfiguration[param.key] as Boolean)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_PROGRESS_COLOR -> checkIfValuePresented(param) {
                        polygonView.setAutoSnappingProgressStrokeColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_PROGRESS_LINE_WIDTH -> checkIfValuePresented(
                        param
                    ) {
                        polygonView.setAutoSnappingProgressStrokeWidth(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.POLYGON_PROGRESS_ENABLED -> checkIfValuePresented(param) {
                        polygonView.setAutoSnapProgressEnabled(cameraConfiguration[param.key] as Boolean)
                    }

                    WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        shutterBtn.setShutterButtonAutoOuterColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        shutterBtn.setShutterButtonAutoInnerColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        shutterBtn.setShutterButtonManualOuterColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        shutterBtn.setShutterButtonManualInnerColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.SHUTTER_SOUND_ENABLED -> checkIfValuePresented(param) {
                        workflowCameraViewModel.setShutterSoundEnabled(cameraConfiguration[param.key] as Boolean)
                    }

                    WorkflowScannerConfigurationParams.FINDER_LINE_COLOR -> checkIfValuePresented(param) {
                        finderOverlay.setStrokeColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.FINDER_BACKGROUND_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        finderOverlay.setOverlayColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.TITLE_TEXT_COLOR -> checkIfValuePresented(param) {
                        finderTitle.setTextColor(cameraConfiguration[param.key] as Int)
                    }
                    WorkflowScannerConfigurationParams.MESSAGE_TEXT_COLOR -> checkIfValuePresented(param) {
                        finderMessage.setTextColor(cameraConfiguration[param.key] as Int)
                    }

                    WorkflowScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        // The lambda argument is the Boolean true from checkIfValuePresented, not
                        // the configured value, so HintBackgroundColors must read the colour
                        // itself through the param and fragment it is given.
                        HintBackgroundColors(this, param, this@WorkflowCameraFragment)(it)
                    }
                    WorkflowScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> checkIfValuePresented(param) {
                        hint.setTextColor(cameraConfiguration[param.key] as Int)
                    }

                    WorkflowScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        cameraTopToolbar.setBackgroundColor(cameraConfiguration[param.key] as Int)
                    }
                    // Runs without a presence check, once for each of the two enum constants, so
                    // it always executes twice per pass with the same result. A missing colour
                    // falls back to a resource colour.
                    WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR, WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                        val activeColor =
                            if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) {
                                cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                            } else {
                                // context!! assumes the fragment is attached, which holds during
                                // onViewCreated.
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.gallero_sdk_colorAccent
                                )
                            }

                        val inactiveColor =
                            if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                                cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                            } else {
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.gallero_sdk_camera_tool_button_color_inactive
                                )
                            }

                        // Pressed and checked states use the active colour, and unchecked uses the
                        // inactive one. For example, with only the active colour set to red,
                        // pressed and checked icons are red and unchecked icons take the
                        // resource's inactive colour.
                        val colorStateList = ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_pressed),
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf(-android.R.attr.state_checked),
                            ),
                            intArrayOf(activeColor, activeColor, inactiveColor)
                        )
                        flashIcon.setColorFilter(colorStateList)
                        // The cancel view also gets the plain active colour, in addition to the
                        // state list.
                        cancelView.setColorFilter(colorStateList, activeColor)

                        // The permission screen's description, button text and icon all follow the
                        // active colour, not the inactive one.
                        fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionDescription.setTextColor(
                            activeColor
                        )
                        fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.setTextColor(
                            activeColor
                        )
                        fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(
                            activeColor
                        )
                    }
                    WorkflowScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented(
                        param
                    ) {
                        infoBottomBar.setBackgroundColor(
                            cameraConfiguration[param.key] as Int
                        )
                    }
                    WorkflowScannerConfigurationParams.CAMERA_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                        root.setBackgroundColor(
                            cameraConfiguration[param.key] as Int
                        )
                    }
                    WorkflowScannerConfigurationParams.FLASH_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                        // True hides the flash button completely (GONE, no space kept); false
                        // makes it visible.
                        flashIcon.visibility =
                            if (cameraConfiguration[param.key] as Boolean) View.GONE else View.VISIBLE
                    }
                    WorkflowScannerConfigurationParams.CANCEL_BUTTON_TITLE -> checkIfValuePresented(param) {
                        cancelView.setText(cameraConfiguration[param.key] as String)
                    }
                    WorkflowScannerConfigurationParams.CANCEL_BUTTON_ICON -> checkIfValuePresented(param) {
                        // The value is a drawable resource id, not a colour.
                        cancelView.setImageDrawableResource(cameraConfiguration[param.key] as Int)
                    }

                    WorkflowScannerConfigurationParams.TEXT_HINT_OK -> checkIfValuePresented(param) {
                        // The OK hint text is stored as hintDontMove on the camera view.
                        fragmentBinding.workflowCameraView.hintDontMove = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_TOO_SMALL -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.hintTooSmall = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ANGLES -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.hintBadAngles = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO -> checkIfValuePresented(
                        param
                    ) {
                        fragmentBinding.workflowCameraView.hintBadAspectRatio = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_OFF_CENTER -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.hintOffCenter = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED -> checkIfValuePresented(
                        param
                    ) {
                        fragmentBinding.workflowCameraView.hintNothingDetected = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_TOO_NOISY -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.hintTooNoisy = cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.TEXT_HINT_TOO_DARK -> checkIfValuePresented(param) {
                        fragmentBinding.workflowCameraView.hintTooDark = cameraConfiguration[param.key] as String
                    }
                    // This and the next branch override the default permission screen texts.
                    WorkflowScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> checkIfValuePresented(
                        param
                    ) {
                        fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionDescription.text =
                            cameraConfiguration[param.key] as String
                    }
                    WorkflowScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> checkIfValuePresented(
                        param
                    ) {
                        fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.text =
                            cameraConfiguration[param.key] as String
                    }

                    // Either key triggers the same action, so when both are present,
                    // SetHintBackgroundAction runs twice. As above, it receives true rather than
                    // the value.
                    WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR, WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS -> checkIfValuePresented(
                        param
                    ) {
                        SetHintBackgroundAction(this, this@WorkflowCameraFragment)(it)
                    }
                    WorkflowScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> checkIfValuePresented(param) {
                        // One flag controls both the enable-camera button and the cancel button.
                        val isAllCaps = cameraConfiguration[param.key] as Boolean
                        fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                        cancelView.isAllCaps = isAllCaps
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // Runs the block only when the parameter is present in the configuration.
    private fun checkIfValuePresented(
        param: WorkflowScannerConfigurationParams,
        block: (Any) -> Unit
    ): Boolean? =
        cameraConfiguration.containsKey(param.key).takeIf { it }?.also {
            // it is always true here, because takeIf only passes true through. The return value is
            // true when the block ran and null otherwise, and every caller ignores it. Because
            // onCreate stores only non-null values, a present key always has a non-null value.
            block(it)
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Camera permission request code
        if (requestCode == 2726) {
            // Grant results are not read here; the permission view model is only told that the
            // camera permission may have changed, and other request codes are ignored.
            permissionViewModel.cameraPermissionChanged()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Navigation
    ///////////////////////////////////////////////////////////////////////////

    private fun proceedNavigationEvent(event: Event) {
        // The fragment must be hosted by WorkflowScannerActivity; any other host throws
        // ClassCastException, and a detached fragment makes requireActivity throw
        // IllegalStateException.
        val activity = requireActivity() as WorkflowScannerActivity
        // This is a statement-form when, so events matching none of these branches are silently
        // ignored.
        when (event) {
            CommonNavigationEvent.Cancel -> {
                activity.cancel()
            }
            is WorkflowScannerNavigationEvent.PlayBeep -> {
                // The beep is played through the activity, not through this fragment's playBeep.
                activity.playBeep()
            }
            CommonNavigationEvent.InvalidLicense -> {
                activity.cancelWithInvalidLicense()
            }
            is WorkflowScannerNavigationEvent.FinishWorkflow -> {
                // The whole FinishWorkflow event is passed on so that the activity can read its
                // result data.
                activity.finishWorkflow(event)
            }
            PermissionEvents.RequestCameraPermission -> {
                activity.tryAskCameraPermission()
            }
            PermissionEvents.ShowCameraPermissionSetting -> {
                activity.activateCameraPermission()
            }
        }
    }

    companion object {

        /**
         * Public tag under which the host can add and look up this fragment.
         */
        const val TAG = "CameraFragmentTAG"
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val WORKFLOW = "WORKFLOW"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"

        /**
         * All arguments go into the fragment's Bundle so that they survive fragment recreation;
         * onCreate reads them back under the same three keys.
         */
        fun newInstance(
            documentScannerConfiguration: Map<String, Serializable?>,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
        ): WorkflowCameraFragment {
            val args = Bundle()
            val documentScannerConfig = Bundle().apply {
                // Null values are stored too, but onCreate drops them when it filters by
                // getSerializable. Keys that do not match a WorkflowScannerConfigurationParams key
                // are dropped as well.
                documentScannerConfiguration.forEach { (key, value) ->
                    putSerializable(key, value)
                }

            }
            args.putBundle(CUSTOM_CONFIGURATION, documentScannerConfig)
            args.putParcelable(WORKFLOW, workflow)
            // Always written, even as the empty default map, which onCreate relies on when it
            // reads customWorkflowScanners.
            args.putSerializable(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
            val fragment = WorkflowCameraFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
