/*
 * Creates the detector fragment with its scanner configuration stored as arguments, and wires its
 * dependencies before the base class starts. newInstance nests the configuration map in a bundle.
 * onCreate builds a component from the SDK UI component and injects this fragment.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerMultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.MultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import java.io.Serializable

class MultipleObjectsDetectorFragment : BaseMultipleObjectsDetectorFragment() {
    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: MultipleObjectsDetectorComponent

    companion object {
        fun newInstance(scannerConfiguration: Map<String, Serializable>): MultipleObjectsDetectorFragment {
            val fragment = MultipleObjectsDetectorFragment()
            fragment.arguments = Bundle().apply {
                // Each map entry becomes one serializable value inside a nested bundle. An empty
                // map still yields an empty nested bundle.
                putBundle("CUSTOM_CONFIGURATION", Bundle().apply {
                    scannerConfiguration.forEach {
                        putSerializable(it.key, it.value)
                    }
                })
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        component = DaggerMultipleObjectsDetectorComponent.builder().sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java)).build()
        // Injection runs before super.onCreate, so members injected into this fragment are already
        // set when the base onCreate runs.
        component.inject(this)
        super.onCreate(savedInstanceState)
    }
}
