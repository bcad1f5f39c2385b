/*
 * Base activity for barcode scanning screens. Subclasses supply the layout and must assign
 * barcodeCameraView before onResume, which reads it. Each onResume attaches both view models to
 * the camera view, enables the beep if it is configured, forwards permission state into
 * cameraOpened and requests a permission check. onPause undoes the forwarding and pauses the
 * camera. The finishing methods each end the screen with a distinct result.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.utils.ScanBeeper
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseBarcodeScannerActivity : NFBaseActivity() {

    abstract fun provideLayoutId(): Int

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Both view models are created lazily with the injected factory, so factory must be set before
     * their first access in onResume.
     */
    protected val cameraViewModel by viewModels<BarcodeCameraViewModel> { factory }
    protected val permissionViewModel by viewModels<PermissionViewModel> { factory }
    protected val barcodeCameraConfigurationHelper = BarcodeCameraConfigurationHelper()
    lateinit var barcodeCameraView: BarcodeCameraView
    protected val beeper = ScanBeeper(context = this)
    private var permissionCollection: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(provideLayoutId())
        // Registering the beeper as an observer lets it follow this activity's lifecycle.
        lifecycle.addObserver(beeper)
    }

    override fun onResume() {
        super.onResume()
        barcodeCameraView.attachPermissionViewModel(permissionViewModel)
        barcodeCameraView.attachViewModel(cameraViewModel)
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep)
            beeper.setEnabled()

        // Mirrors camera permission into cameraOpened while the screen is resumed; onPause stops
        // the collection.
        permissionCollection = permissionViewModel.cameraPermissionGranted
            .onEach { cameraViewModel.cameraOpened.value = it }
            .launchIn(lifecycleScope)

        permissionViewModel.checkPermission()
    }

    override fun onPause() {
        // Cancelled before pausing so that later permission emissions no longer write cameraOpened
        // while the screen is paused.
        permissionCollection?.cancel()
        cameraViewModel.pause()
        super.onPause()
    }

    fun onCancelScanning() {
        setResult(RESULT_CANCELED)
        finish()
    }

    fun onSnappingTimeout() {
        // Both timeout and plain cancel return RESULT_CANCELED, so the boolean extra is what lets
        // the caller tell a timeout apart.
        setResult(
            RESULT_CANCELED,
            Intent().apply { putExtra("CANCELLATION_REASON_TIMEOUT", true) }
        )
        finish()
    }

    fun onCancelScanningLicenseInvalid() {
        // Uses result code 501 rather than RESULT_CANCELED, so callers can tell a license failure
        // apart from an ordinary cancel.
        setResult(501)
        finish()
    }

    interface AutoCancellableResult {
        val isAutoCancelledByTimeout: Boolean
    }
}
