/*
 * Binds an MRZ camera view and an NFC passport view to their view models, plus a permission view
 * model, all built by the injected factory. Navigation events from all three view models go into
 * handleNavigation, which hands finishing, results and permission requests to the host
 * BaseNfcPassportActivity. onStart checks the camera permission, and each granted state is copied
 * into the camera view model. A granted CAMERA result also notifies the permission view model. The
 * host activity forwards NFC tags and back presses through the public methods.
 */
package io.gallero.sdk.ui.view.nfc

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.nfc.Tag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.nfc.databinding.GalleroSdkFragmentNfcCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel
import io.gallero.sdk.ui.view.mrz.MrzNavigationEvent

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Hosts the MRZ camera for entering the bac key values and provides the nfc reading view.
 * You need to have an permissiton from the user for {@link Manifest.permission.CAMERA} granted,
 * otherwise {@link MRZCameraView} and the whole fragment wont provide any results!
 **/
abstract class BaseNfcPassportFragment : BaseFragment() {
  private var _fragmentBinding: GalleroSdkFragmentNfcCameraBinding? = null
  /**
   * Throws if read before onCreateView has set the binding.
   */
  private val fragmentBinding get() = _fragmentBinding!!

  @Inject
  lateinit var factory: ViewModelProvider.Factory
  /**
   * Exists only between onStart and onStop, and only when success beeps are enabled.
   */
  private var mediaPlayer: MediaPlayer? = null

  /**
   * The factory must be injected before these delegates are first read, which happens in onCreate.
   */
  private val nfcPassportViewModel by viewModels<NfcPassportViewModel> { factory }
  private val mrzCameraViewModel by viewModels<MrzCameraViewModel> { factory }
  private val permissionViewModel by viewModels<PermissionViewModel> { factory }

  public companion object {
    const val TAG = "NfcPassportFragment"
  }

  /**
   * Read in onViewCreated, onStart and onStop, so a subclass must replace it before those run.
   */
  protected var configHelper: NfcPassportConfigHelper = NfcPassportConfigHelper()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Each permission value is written to the camera view model's cameraOpened, so the camera
    // state follows the grant.
    permissionViewModel.cameraPermissionGranted.onEach{
      mrzCameraViewModel.cameraOpened.value = it
    }.launchIn(lifecycleScope)

    // Collected in lifecycleScope from onCreate, so events are handled for the fragment's
    // lifetime, not only while its view exists.
    nfcPassportViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)
    mrzCameraViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)
    permissionViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
    this._fragmentBinding = GalleroSdkFragmentNfcCameraBinding.inflate(inflater, container, false)
    fragmentBinding.mrzCameraView.initCameraView(cameraUiSettings)
    return fragmentBinding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The configuration is applied only while attached to an activity, which also serves as the
    // context.
    activity?.let {
      configHelper.applyConfiguration(
        mrzCameraViewModel = mrzCameraViewModel,
        nfcPassportViewModel = nfcPassportViewModel,
        mrzCameraView = fragmentBinding.mrzCameraView,
        nfcPassportView = fragmentBinding.nfcPassportView,
        context = it
      )
    }

    // Set before the view model is attached to the camera view.
    mrzCameraViewModel.singleCodeScanningMode = false
    fragmentBinding.mrzCameraView.attachViewModel(mrzCameraViewModel)
    fragmentBinding.mrzCameraView.attachPermissionViewModel(permissionViewModel)
    fragmentBinding.nfcPassportView.attachViewModel(nfcPassportViewModel)
  }

  override fun onStart() {
    super.onStart()

    if (configHelper.playSuccessBeep) {
      mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
    }

    // Runs on every start, so a permission granted in system settings while stopped is picked up.
    permissionViewModel.checkPermission()
  }

  override fun onStop() {
    if (configHelper.playSuccessBeep) {
      mediaPlayer?.release()
      mediaPlayer = null
    }
    mrzCameraViewModel.pause()
    super.onStop()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // Only request code 2726 is examined, and a denied result changes nothing.
    if (requestCode == 2726) {
      // Pairs permissions with results by position, e.g. [CAMERA] with [0] maps CAMERA to
      // PERMISSION_GRANTED.
      val permissionResults = permissions.zip(grantResults.toList()).toMap()
      permissionResults[Manifest.permission.CAMERA]?.let {
        if (it == PackageManager.PERMISSION_GRANTED) {
          permissionViewModel.cameraPermissionChanged()
        }
      }
    }
  }

  /**
   * Entry point for the host activity to pass on a discovered tag.
   */
  fun processNfcTag(tag: Tag) {
    nfcPassportViewModel.processNfcTag(tag)
  }

  /**
   * Returns whatever the NFC view model decides about the back press.
   */
  fun onBackPressed(): Boolean {
    return nfcPassportViewModel.backPressed()
  }

  /**
   * Runs on the MrzProcessed event. Nothing plays when the player was not created.
   */
  private fun mrzProcessed() {
    if (configHelper.playSuccessBeep) {
      mediaPlayer?.start()
    }
  }

  private fun handleNavigation(navigationEvent: Event) {
    // Throws ClassCastException if the host is not a BaseNfcPassportActivity, even for events that
    // are then ignored.
    val parent = requireActivity() as BaseNfcPassportActivity

    // NfcScanned ends the activity with the read passport data. MrzScanned and unlisted events are
    // ignored.
    when (navigationEvent) {
      // Finish event
      is CommonNavigationEvent.Cancel -> cancel()
      is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()

      // Other events
      is MrzNavigationEvent.MrzScanned -> {}
      is NfcNavigationEvent.NfcScanned -> parent.finishWithResult(navigationEvent.nfcPassportData)
      is NfcNavigationEvent.MrzProcessed -> mrzProcessed()
      is PermissionEvents.RequestCameraPermission -> parent.tryAskCameraPermission()
      is PermissionEvents.ShowCameraPermissionSetting -> parent.activateCameraPermission()

      // Unsupported event
      else -> { /* No-op */
      }
    }
  }

}
