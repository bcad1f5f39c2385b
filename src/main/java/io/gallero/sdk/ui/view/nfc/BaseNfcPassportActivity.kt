package io.gallero.sdk.ui.view.nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import io.gallero.sdk.ui.nfc.databinding.GalleroSdkActivityNfcCameraBinding
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import java.io.Serializable

/**
 * Hosts the NFC passport fragment: it hands the fragment each tag that the device's NFC reader
 * finds while the screen is shown, the camera permission's result and the back presses, and ends
 * the screen with the passport's data.
 */
abstract class BaseNfcPassportActivity : BaseActivity() {

    private val fragment: BaseNfcPassportFragment?
        get() = supportFragmentManager.findFragmentByTag(BaseNfcPassportFragment.TAG) as BaseNfcPassportFragment?

    abstract fun createFragment(configuration: Map<String, Serializable?>): BaseNfcPassportFragment

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = GalleroSdkActivityNfcCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            val bundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
            val configuration = bundle?.keySet()?.associateWith { bundle.getSerializable(it) } ?: emptyMap()
            addFragment(binding.fragmentContainer.id, createFragment(configuration), BaseNfcPassportFragment.TAG)
        }
    }

    override fun onResume() {
        super.onResume()
        NfcAdapter.getDefaultAdapter(this)?.enableReaderMode(
            this,
            { tag -> runOnUiThread { fragment?.processNfcTag(tag) } },
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
            null
        )
    }

    override fun onPause() {
        NfcAdapter.getDefaultAdapter(this)?.disableReaderMode(this)
        super.onPause()
    }

    fun finishWithResult(result: NfcPassportScanningResult) {
        setResult(RESULT_OK, Intent().putExtra("rtuResult", result))
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission is asked for through this activity, so the fragment hears of it here.
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (fragment?.onBackPressed() != true) super.onBackPressed()
    }
}
