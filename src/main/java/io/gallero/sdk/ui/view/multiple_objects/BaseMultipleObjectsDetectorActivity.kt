package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams

import java.io.Serializable
import java.util.HashMap

abstract class BaseMultipleObjectsDetectorActivity : BaseActivity() {

    private lateinit var fragment: BaseMultipleObjectsDetectorFragment

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallero_sdk_activity_multipleobjects)

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            // Without a custom configuration, an empty map is used.
            val configurationMap = generateConfiguration(intent) ?: getDefaultConfiguration()

            fragment = createFragment(configurationMap)
            addFragment(
                R.id.fragmentContainer,
                fragment,
                BaseMultipleObjectsDetectorFragment.TAG
            )
        } else {
            // The tag must match the one used in addFragment, or the cast fails on a null result.
            fragment =
                supportFragmentManager.findFragmentByTag(BaseMultipleObjectsDetectorFragment.TAG) as BaseMultipleObjectsDetectorFragment
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The fragment is forwarded every permission result, whatever the request code.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseMultipleObjectsDetectorFragment

    fun saveAndCloseSnapping(snappedObjects: List<Page>) {
        val intent = Intent()
        // The result is an array under "rtuResult". An empty list still finishes with RESULT_OK.
        intent.putExtra("rtuResult", snappedObjects.toTypedArray())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Generates configuration for the multiple objects detector based on the custom configuration set by the activity that launches this activity.
     *
     * @param intent intent object by which this activity was launched
     *
     * @return the configuration for the multiple objects detector, or null if no custom configuration was passed
     */
    private fun generateConfiguration(intent: Intent): Map<String, Serializable>? {
        // Returning null makes the caller fall back to the default map.
        if (!intent.hasExtra("CUSTOM_CONFIGURATION")) return null
        val bundleConfiguration = intent.getBundleExtra("CUSTOM_CONFIGURATION")!!
        // Only known parameter keys are copied, and any other keys in the bundle are dropped.
        return MultipleObjectsDetectorConfigurationParams.values()
            .filter { param -> bundleConfiguration.containsKey(param.key) }
            .associateTo(HashMap()) { param ->
                val key = param.key
                // A key that is present but holds null throws here.
                val value = bundleConfiguration.getSerializable(param.key)!!

                return@associateTo Pair(key, value)
            }

    }

    /**
     * Returns the default configuration for the multiple objects detector.
     *
     * @return default configuration for the multiple objects detector
     */
    private fun getDefaultConfiguration(): Map<String, Serializable> {
        return linkedMapOf()
    }
}
