/*
 * Shows the camera preview and passes each frame to a QR decoder until one yields text. That text
 * is taken as the address of a check-in desk's selective-disclosure request, which is downloaded
 * and decoded. CheckInActivity is then started with the card this screen received plus the desk,
 * callback and public key from the request. The volatile scanning flag is shared by the frame
 * processor, the try-again button and onQrCode: onQrCode clears it so later frames are skipped
 * while a request runs, and after an error only try-again sets it again. onResume shows or hides
 * the permission error and the settings button together.
 */
package ch.ti8m.vk.vicsdk

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.databinding.ActivityVicScanQrBinding
import ch.ti8m.vk.vicsdk.utils.getSDRTokenService
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.otaliastudios.cameraview.frame.Frame
import java.io.IOException
import milador.exception.MiladorException
import milador.service.SelectiveDisclosureRequest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Reads a check-in desk's QR code, the address of its selective-disclosure request, from the
 * camera's frames, then goes on with the check-in for the card it was given.
 */
class QrScanActivity : BaseActivity() {
    private lateinit var binding: ActivityVicScanQrBinding

    /**
     * Read by the frame processor and written both there and by the try-again button on the UI
     * thread, hence volatile; true means frames are still decoded.
     */
    @Volatile
    private var scanning = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVicScanQrBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tying the camera to this activity's lifecycle opens and closes it with the screen, so
        // frames only arrive while the screen is active.
        binding.cameraView.setLifecycleOwner(this)
        // Called once per preview frame; a frame without a readable code leaves scanning on, so
        // the next frame is tried.
        binding.cameraView.addFrameProcessor { frame ->
            if (scanning) readQrCode(frame)?.let { onQrCode(it) }
        }
        binding.cancelAction.setOnClickListener { finish() }
        binding.tryAgainAction.setOnClickListener {
            // The progress indicator was already hidden by showError, so hiding the error and
            // re-enabling scanning is all that is left to do.
            binding.qrCodeError.visibility = View.GONE
            scanning = true
        }
        binding.settingsBtn.setOnClickListener {
            // Opens this app's system details page, where the camera permission can be granted.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a permission granted from the settings page hides the error
        // as soon as the user comes back.
        val allowed = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        binding.noCameraPermissionError.visibility = if (allowed) View.GONE else View.VISIBLE
        binding.settingsBtn.visibility = binding.noCameraPermissionError.visibility
    }

    private fun readQrCode(frame: Frame): String? {
        // Only frames whose data is a byte array are read; other frame data gives null, as if no
        // code were found.
        if (frame.dataClass != ByteArray::class.java) return null
        val width = frame.size.width
        val height = frame.size.height
        // Reads the first width*height bytes as the luminance plane, cropped to the whole frame
        // and not mirrored; for example, a 1280x720 frame is scanned as a full 1280x720 grey
        // image.
        val source = PlanarYUVLuminanceSource(frame.getData(), width, height, 0, 0, width, height, false)
        return try {
            // HybridBinarizer turns the luminance into black and white for the reader; any
            // ReaderException, such as no code or a damaged one, just means this frame yields
            // nothing.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
    }

    // Fetches the desk's request from the scanned address, as CardSelectionActivity does for an app link.
    private fun onQrCode(requestUrl: String) {
        // Cleared before the request starts, so later frames are not decoded while this request
        // runs.
        scanning = false
        runOnUiThread { binding.qrProgress.visibility = View.VISIBLE }
        val request = try {
            // Text that is not an http or https address makes the builder throw, which leads to
            // the error instead of a request.
            Request.Builder().url(requestUrl).build()
        } catch (e: IllegalArgumentException) {
            return showError()
        }
        // OkHttp runs these callbacks on its own threads, which is why every view change goes
        // through runOnUiThread.
        OkHttpClient.Builder().build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = showError()

            override fun onResponse(call: Call, response: Response) {
                // Every double quote is removed from the body, so a body of "T" with its quotes
                // becomes the bare token T.
                val token = response.body?.string()?.replace("\"", "")
                // The public key is read from the token's footer before decoding and is then used
                // by the second service that decodes the token.
                val pubkey = getSDRTokenService("").getFooter(token, String::class.java)
                // A token that does not decode leads to the error screen; scanning stays off until
                // try-again is pressed.
                val disclosureRequest = try {
                    getSDRTokenService(pubkey).decode(token) as SelectiveDisclosureRequest
                } catch (e: MiladorException) {
                    return showError()
                }
                val checkInIntent = Intent(this@QrScanActivity, CheckInActivity::class.java)
                // Passes on the card this screen was started with, which may be null.
                checkInIntent.putExtra(CheckInActivity.CHECKIN_CARD, intent.getSerializableExtra(CheckInActivity.CHECKIN_CARD) as Card?)
                checkInIntent.putExtra(CheckInActivity.CHECKIN_DESK, disclosureRequest.location)
                checkInIntent.putExtra(CheckInActivity.CHECKIN_CALLBACK, disclosureRequest.callback)
                checkInIntent.putExtra(CheckInActivity.CHECKIN_PUBKEY, pubkey)
                startActivity(checkInIntent)
                // Finishing means that going back from the check-in skips this scanner.
                finish()
            }
        })
    }

    /**
     * Called from OkHttp's threads and from onQrCode, so it posts to the UI thread; scanning stays
     * off, so the error stays shown until try-again.
     */
    private fun showError() = runOnUiThread {
        binding.qrProgress.visibility = View.GONE
        binding.qrCodeError.visibility = View.VISIBLE
    }
}
