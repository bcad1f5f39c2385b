/*
 * Gets its dependency component from the hosting activity and passes cancel requests on to that
 * activity.
 */
package io.gallero.sdk.ui.view.base

import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.di.HasComponent
import javax.inject.Inject

@Suppress("UNCHECKED_CAST")
abstract class BaseFragment :
    Fragment(), Cancelable, Licensable {

    @Inject
    lateinit var cameraUiSettings: CameraUiSettings

    /**
     * Casts the host to HasComponent without a check; it throws if there is no activity, if the
     * component is null, or if the component is not of componentType.
     */
    protected fun <C : Any?> getSDKUIComponent(componentType: Class<C>): C =
        componentType.cast((activity as HasComponent<C>).component)!!

    /**
     * requireActivity throws when the fragment is detached; a host that is not Cancelable gets an
     * IllegalStateException rather than a silent no-op.
     */
    override fun cancel() {
        ((requireActivity() as? Cancelable)
            ?: throw IllegalStateException(
                "Activity hosting this fragment does not implement " +
                        "${Cancelable::class.simpleName}!. " +
                        "Should be ${BaseActivity::class.simpleName} " +
                        "or it's descendant"
            )).cancel()
    }

    override fun cancelWithInvalidLicense() {
        ((requireActivity() as? Licensable)
            ?: throw IllegalStateException(
                "Activity hosting this fragment does not implement " +
                        "${Licensable::class.simpleName}!. " +
                        "Should be ${BaseActivity::class.simpleName} " +
                        "or it's descendant"
            )).cancelWithInvalidLicense()
    }
}
