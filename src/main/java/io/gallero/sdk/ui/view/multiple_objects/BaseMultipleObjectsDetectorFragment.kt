/*
 * Shows the multiple-objects camera screen and customizes it from an optional
 * "CUSTOM_CONFIGURATION" bundle in the fragment arguments. onCreate copies each recognized setting
 * into componentConfiguration and starts collecting the permission and navigation flows.
 * onCreateView inflates the layout and initializes cameraView. onViewCreated then pushes each
 * stored setting onto the view model, the camera view's bindings or the window, and attaches both
 * view models. Navigation events from either view model go to the host activity, which must be a
 * BaseMultipleObjectsDetectorActivity.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import android.graphics.PorterDuff
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * `factory` must be injected before the first access to either view-model delegate. That first
 * access happens in onCreate, when the permission flow is collected.
 */
abstract class BaseMultipleObjectsDetectorFragment: BaseFragment() {
    companion object {
        const val TAG = "MultipleObjectsDetectorFragmentTAG"
    }

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    /**
     * Keys are the configuration params' `key` strings and values are the raw bundle values. While
     * the map is empty, every ifSet call does nothing, so views keep their layout defaults.
     */
    private var componentConfiguration: Map<String, Any> = mapOf()
    /**
     * Assigned in onCreateView. Any access before that, such as applyConfiguration running
     * earlier, throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraView: MultipleObjectsCameraView
    /**
     * Built lazily through `factory` and scoped to this fragment. It is protected so subclasses
     * share the same instance that the camera view is attached to.
     */
    protected val viewModel by viewModels<BusinessCardsScannerViewModel> { factory }
    private val permissionViewModel by viewModels<PermissionViewModel> { factory }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only keys matching a configuration param are copied, so other bundle entries are
        // dropped. For example, a bundle holding the FLASH_ENABLED key and an unknown "foo" key
        // yields a one-entry map. A matching key whose value reads back as null makes `!!` throw.
        arguments?.let {
            val config = it.getBundle("CUSTOM_CONFIGURATION")
            if(config != null) {
                setConfiguration(
                    MultipleObjectsDetectorConfigurationParams.values()
                        .filter { param -> config.containsKey(param.key) }
                        .associate { param -> param.key to config.getSerializable(param.key)!! }
                )
            }
        }

        // Copies every permission state into cameraOpened, so the camera follows grants and
        // revocations. The collection is tied to lifecycleScope and ends with the fragment.
        permissionViewModel.cameraPermissionGranted
            .onEach {
                viewModel.cameraOpened.value = it
            }
            .launchIn(lifecycleScope)


        // Both view models feed the same handler, so screen actions and permission prompts go down
        // one path to the activity.
        viewModel.navEvents
            .onEach { handleNavigation(it) }
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach { handleNavigation(it) }
            .launchIn(lifecycleScope)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // `!!` throws when the fragment has no activity. attachToRoot is false because the
        // fragment manager adds the returned view itself.
        val view = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_multiple_objects_detector, container, false)!!
        cameraView = view.findViewById(R.id.multipleObjectsDetectorView)
        // The camera view is initialized here so that applyConfiguration, run from onViewCreated,
        // can use its bindings.
        cameraView.initCameraView(cameraUiSettings)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Settings reach the view model before the view models are attached to the camera view.
        applyConfiguration()
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from another screen, so a permission change made
        // elsewhere is picked up.
        permissionViewModel.checkPermission()
    }

    private fun handleNavigation(navigationEvent: Event) {
        // requireActivity throws if the fragment is detached, and the cast throws if the host is
        // another activity type. Events that match no branch are silently ignored.
        val activity = requireActivity() as BaseMultipleObjectsDetectorActivity
        when(navigationEvent) {
            is CommonNavigationEvent.Cancel ->  cancel()
            is CommonNavigationEvent.InvalidLicense ->  cancelWithInvalidLicense()
            is BusinessCardsScannerNavigationEvent.SaveAndFinish -> activity.saveAndCloseSnapping(navigationEvent.snappedObjects)
            is PermissionEvents.RequestCameraPermission -> activity.tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activity.activateCameraPermission()


        }
    }

    private fun setConfiguration(config: Map<String, Any>) {
        // Replaces the whole map rather than merging into it.
        componentConfiguration = config
    }

    /**
     * Walks every param in enum order. Most branches act only when their key is present. The
     * shared top-bar-button branch runs for both of its constants even when neither is set, so it
     * applies resource defaults twice.
     */
    private fun applyConfiguration() {
        MultipleObjectsDetectorConfigurationParams.values().forEach {
            when (it) {
                MultipleObjectsDetectorConfigurationParams.FLASH_ENABLED -> {
                    with(viewModel) {
                        // Inside with(viewModel), the callable reference is bound to the view
                        // model, so ifSet passes the stored Boolean straight to its setter.
                        it.ifSet<Boolean> (::setFlashEnabled)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED -> {
                    with(viewModel) {
                        it.ifSet<Boolean> (::setBatchEnabled)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.MAX_NUMBER_OF_OBJECTS -> {
                    with(viewModel) {
                        it.ifSet<Int> (::setMaxScannedObjects)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    it.ifSet<CameraPreviewMode>(cameraView::setCameraPreviewMode)
                }
                MultipleObjectsDetectorConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    it.ifSet<CameraOrientationMode>(cameraView::setCameraOrientationMode)
                }
                MultipleObjectsDetectorConfigurationParams.CAMERA_MODULE -> {
                    it.ifSet<CameraModule>(cameraView::setCameraModule)
                }
                MultipleObjectsDetectorConfigurationParams.POLYGON_COLOR -> {
                    it.ifSet<Int> (cameraView.binding.polygonView::setStrokeColor)
                }
                MultipleObjectsDetectorConfigurationParams.POLYGON_LINE_WIDTH -> {
                    it.ifSet<Int> (cameraView.binding.polygonView::setStrokeWidth)
                }
                MultipleObjectsDetectorConfigurationParams.POLYGON_BACKGROUND_COLOR -> {
                    with(cameraView.binding.polygonView) {
                       it.ifSet<Int> (::setFillColor)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_OUTER_COLOR -> {
                    with(cameraView.binding.shutterButton) {
                        it.ifSet<Int> (::setShutterButtonManualOuterColor)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_INNER_COLOR -> {
                    with(cameraView.binding.shutterButton) {
                        it.ifSet<Int> (::setShutterButtonManualInnerColor)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_SOUND_ENABLED -> {
                    // A property is assigned here, so a lambda is used instead of a setter
                    // reference.
                    it.ifSet<Boolean> { enabled -> viewModel.shutterSoundEnabled = enabled }
                }
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    it.ifSet<Int> { color ->
                        val window: Window? = (cameraView.context as Activity).window

                        // The window must draw system bar backgrounds for statusBarColor to take
                        // effect.
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = color
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A light status bar asks for dark icons, which needs API 23. White
                            // (luminance 1.0) sets the flag and black (0.0) does not. The
                            // assignment replaces all other systemUiVisibility flags, and a dark
                            // colour never clears the flag.
                            if (ColorUtils.calculateLuminance(color) > 0.5) {
                                window?.decorView?.apply {
                                    systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                }
                            }
                        }
                        cameraView.binding.topToolbar.setBackgroundColor(color)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {

                    // Both keys are read directly so that either one can be set alone. For
                    // example, if only the active colour is set to red, pressed and checked states
                    // turn red while the unchecked state keeps the default inactive colour.
                    val colorActive = if (componentConfiguration.containsKey(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) {
                        componentConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(requireContext(), R.color.gallero_sdk_colorAccent)
                    }
                    val colorInactive = if (componentConfiguration.containsKey(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        componentConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(requireContext(), R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }

                    // Entries are matched in order and the first match wins, so a pressed button
                    // shows the active colour whether or not it is checked. The negated checked
                    // state covers every remaining case.
                    val stateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                            colorActive,
                            colorActive,
                            colorInactive
                        )
                    )
                    with(cameraView.binding) {
                        flashButtonIcon.setColorFilter(stateList)
                        flashButtonText.setTextColor(stateList)
                        batchButtonIcon.setColorFilter(stateList)
                        batchButtonText.setTextColor(stateList)
                    }
                }
                MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                    it.ifSet<Int>  { color ->
                        with(cameraView.binding) {
                            bottomToolbar.setBackgroundColor(color)
                            // The qualified `this` makes sure the fragment's cameraView is used
                            // rather than a member of the binding receiver. The permission screen
                            // gets the bottom bar's background.
                            this@BaseMultipleObjectsDetectorFragment.cameraView.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                        }
                    }
                }
                MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR -> {
                    it.ifSet<Int>{ color ->
                        with(cameraView) {
                            binding.saveButton.setTextColor(color)
                            // compoundDrawables always holds four slots, with null for each side
                            // that has no drawable, hence the `?.`. SRC_IN recolours the drawable
                            // while keeping its shape.
                            binding.saveButton.compoundDrawables.forEach {
                                    it?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                            }
                            binding.cancelButton.setTextColor(color)
                            permissionBinding.cameraPermissionDescription.setTextColor(color)
                            permissionBinding.enableCameraBtn.setTextColor(color)
                            permissionBinding.cameraPermissionIcon.setColorFilter(color)
                        }
                    }
                }
                MultipleObjectsDetectorConfigurationParams.CAMERA_BACKGROUND_COLOR -> {
                    it.ifSet<Int>  { color ->
                        with(cameraView.binding.cameraRootLayout) {
                            // The preview view is tinted when the root contains it. Otherwise the
                            // colour goes on the root layout.
                            val view = findViewById<View>(R.id.camera_preview_view)
                            if (view != null) {
                                view.setBackgroundColor(color)
                            } else {
                                cameraView.binding.cameraRootLayout.setBackgroundColor(color)
                            }
                        }
                    }
                }
                MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_HIDDEN -> {
                    it.ifSet<Boolean>  { isHidden ->
                        with(cameraView.binding) {
                            // GONE also removes the button's space from the layout, unlike
                            // INVISIBLE.
                            batchButton.visibility = if(isHidden) View.GONE else View.VISIBLE
                        }
                    }
                }
                MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_HIDDEN -> {
                    it.ifSet<Boolean>   { isHidden ->
                        with(cameraView.binding) {
                            flashButton.visibility = if(isHidden) View.GONE else View.VISIBLE
                        }
                    }
                }
                MultipleObjectsDetectorConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    it.ifSet<String> { title -> cameraView.binding.cancelButton.setText(title) }
                }
                MultipleObjectsDetectorConfigurationParams.PAGE_COUNTER_BUTTON_TITLE_FORMAT -> {
                    it.ifSet<String>(cameraView::setSaveButtonFormat)
                }
                MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_TITLE -> {
                    it.ifSet<String> { title -> cameraView.binding.batchButtonText.setText(title) }
                }
                MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_TITLE -> {
                    it.ifSet<String> { title -> cameraView.binding.flashButtonText.setText(title) }
                }
                MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    it.ifSet<String>{ title -> cameraView.permissionBinding.cameraPermissionDescription.setText(title) }
                }
                MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    it.ifSet<String> { title -> cameraView.permissionBinding.enableCameraBtn.setText(title) }
                }
                MultipleObjectsDetectorConfigurationParams.DETECT_OBJECT_ASPECT_RATIO_RANGE -> {
                    it.ifSet<MultipleObjectsDetectorConfiguration.AspectRatioRange> { ratio ->
                        viewModel.setMultipleObjectsDetectorParams(MultipleObjectsDetector.Params(ratio.minimumAspectRatio, ratio.maximumAspectRatio))
                    }
                }
                MultipleObjectsDetectorConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    it.ifSet<Boolean>  { isAllCaps ->
                        with(cameraView.binding) {
                            // Applies only to the cancel, save and enable-camera buttons, not to
                            // the batch or flash labels.
                            cancelButton.isAllCaps = isAllCaps
                            saveButton.isAllCaps = isAllCaps
                            this@BaseMultipleObjectsDetectorFragment.cameraView.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                        }
                    }
                }

            }
        }
    }

    /**
     * Only results carrying this request code notify the permission view model. All other codes
     * are ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // camera permission request code
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    /**
     * Because T is reified, the cast is checked at runtime. A value of the wrong type, such as the
     * String "true" under a Boolean param, throws ClassCastException instead of reaching the
     * block. A missing key simply skips the block.
     */
    private inline fun <reified T> MultipleObjectsDetectorConfigurationParams.ifSet(block: (T) -> Unit) {
        if (componentConfiguration.containsKey(key)) {
            // `!!` throws if the key maps to null, a case that onCreate's own `!!` already
            // rejects.
            val value: T = componentConfiguration[key]!! as T
            block(value)
        }
    }

}
