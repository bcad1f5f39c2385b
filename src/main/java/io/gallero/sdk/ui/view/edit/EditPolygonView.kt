/*
 * Hosts a polygon-editing image with its buttons, sends user actions to a view model and draws
 * that view model's flows. The button and image listeners read the lateinit view model, so
 * attachViewModel must run before any of them fires. Rotate, reset, detect and done first check
 * the license status and call onLicenseInvalid instead of acting; cancel has no such check. Every
 * subscription runs in the view tree's lifecycle scope, so updates stop when that owner's scope
 * ends.
 */
package io.gallero.sdk.ui.view.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sap.SapManager
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkPolygonViewBinding
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EditPolygonView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), IEditPolygonView {

    /**
     * The attach flag is true, so the inflated layout's views become children of this layout.
     */
    internal val binding = GalleroSdkPolygonViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val sapManager: SapManager = SapSingleton.getInstance()

    /**
     * Set only in attachViewModel; a listener firing before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editPolygonViewModel : IEditPolygonView.ViewModel

    init {
        initViews()
    }

    private fun initViews() {
        val done = binding.done
        val cancel = binding.cancel
        val reset = binding.reset
        val detect = binding.detect
        val rotate = binding.rotate
        val image = binding.image

        image.editPolygonAnimationEndListener = object : EditPolygonImageView.EditPolygonAnimationEndListener {
            override fun onAnimationEnded() {
                // Rotate becomes clickable again once the image reports its rotation animation has
                // ended.
                rotate.isClickable = true
            }
        }

        image.editPolygonDragListener = object : EditPolygonImageView.EditPolygonDragListener {
            override fun onPolygonSelectedStateChanged(selected: Boolean) {
                editPolygonViewModel.onSelectedPolygonStateChanged(selected)
            }
        }


        rotate.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // With an invalid license the view model is told and the rotate action is skipped;
                // reset, detect and done use the same check.
                if(!sapManager.licenseStatus.isValid){
                    editPolygonViewModel.onLicenseInvalid()
                    return
                }
                editPolygonViewModel.onRotateClick()
            }
        })

        reset.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if(!sapManager.licenseStatus.isValid){
                    editPolygonViewModel.onLicenseInvalid()
                    return
                }
                editPolygonViewModel.onResetClick()
            }
        })

        detect.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if(!sapManager.licenseStatus.isValid){
                    editPolygonViewModel.onLicenseInvalid()
                    return
                }
                editPolygonViewModel.onDetectClick()
            }
        })

        image.editPolygonDragStateListener = object : EditPolygonImageView.EditPolygonDragStateListener {
            override fun onPolygonDragStateChanged(isDragging: Boolean) {
                // Runs on both drag start and drag end, since isDragging is not read, so the view
                // model gets the current polygon each time.
                editPolygonViewModel.onPolygonUpdated(binding.image.polygon)
            }
        }

        cancel.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Cancel is not license-checked, so it still works when the license is invalid.
                editPolygonViewModel.onCancelClick()
            }
        })

        done.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if(!sapManager.licenseStatus.isValid){
                    editPolygonViewModel.onLicenseInvalid()
                    return
                }
                editPolygonViewModel.onSaveClick()
            }
        })
    }

    // Exchanges the first child of the top bar with the first child of the bottom bar.
    fun swapButtons() {
        // The views are added back at the end of the other bar, not at index 0, so with several
        // children per bar a second call moves different views.
        val doneButton = binding.topBar.getChildAt(0)
        val cancelButton = binding.bottomBar.getChildAt(0)

        binding.topBar.removeView(doneButton)
        binding.bottomBar.removeView(cancelButton)

        // Both views are removed before either is added, because a view that still has a parent
        // cannot be added to another.
        binding.topBar.addView(cancelButton)
        binding.bottomBar.addView(doneButton)
    }

    private fun subscribeViews(viewModel: IEditPolygonView.ViewModel) {
        // With no lifecycle owner found, nothing is subscribed and the view shows no view model
        // state.
        val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        viewModel.image.onEach {
            binding.image.setImageBitmap(it)
        }.launchIn(lifecycleScope)

        // combine emits only after both flows have emitted once, then again whenever either
        // changes.
        combine(viewModel.horizontal, viewModel.vertical) { horizontal, vertical ->
            binding.image.setLines(horizontal, vertical)
        }.launchIn(lifecycleScope)

        viewModel.rotation.onEach {
            val rotationDegrees = it.degrees
            // Animates only while attached; otherwise the rotation is set directly with no
            // animation.
            if (this.isAttachedToWindow) {
                binding.image.setRotationAnimated(rotationDegrees)
            } else {
                binding.image.rotation = rotationDegrees
            }
        }.launchIn(lifecycleScope)

        viewModel.image.onEach { bitmap: Bitmap ->
            binding.image.setImageBitmap(bitmap)

            // The magnifier is set up again for each new bitmap, after the bitmap is placed on the
            // image.
            binding.magnifier.setupMagnifier(binding.image)
        }.launchIn(lifecycleScope)

        viewModel.polygon.onEach { polygonPoints ->
            binding.image.setPolygon(polygonPoints)
        }.launchIn(lifecycleScope)

        viewModel.fullPolygonSelected.onEach { fullPolygonSelected ->
            if(binding.reset.isEnabled) {
                binding.reset.visibility = if (fullPolygonSelected) GONE else VISIBLE
                binding.reset.isClickable = true
            }
            if(binding.detect.isEnabled) {
                binding.detect.visibility = if (fullPolygonSelected) VISIBLE else GONE
                binding.detect.isClickable = true
            }
        }.launchIn(lifecycleScope)

        viewModel.isProcessing.onEach { processing: Boolean ->
            binding.image.setPointsDraggable(!processing)
            // While processing, point dragging and all five buttons are blocked, the progress view
            // is shown and the fade animation runs.
            binding.rotate.isClickable = !processing
            binding.detect.isClickable = !processing
            binding.cancel.isClickable = !processing
            binding.reset.isClickable = !processing
            binding.done.isClickable = !processing
            binding.progress.visibility = if (processing) VISIBLE else GONE
            if (processing) binding.fadeAnimationView.startProgressAnimation() else binding.fadeAnimationView.stopProgressAnimation()
        }.launchIn(lifecycleScope)
    }

    override fun attachViewModel(viewModel: IEditPolygonView.ViewModel) {
        editPolygonViewModel = viewModel
        // Checked once the view model is there to be told.
        if(!sapManager.licenseStatus.isValid){
            editPolygonViewModel.onLicenseInvalid()
        }
        subscribeViews(viewModel)
    }
}
