/*
 * Runs a check-in on one screen. It first asks the user to confirm the desk named in the launching
 * intent. On confirm it builds a selective disclosure token from the intent's card and public key
 * and posts it to the intent's callback URL. OkHttp delivers the reply on a worker thread, so each
 * view change goes back through runOnUiThread. A 201 reply stores a CheckIn keyed by card number
 * and shows the completion view. Any other status, or a network failure, shows the error view, and
 * try again returns to the confirmation view.
 */
package ch.ti8m.vk.vicsdk

import android.os.Bundle
import android.view.View
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.databinding.ActivityCheckInBinding
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.createSelectiveDisclosureResponse
import java.io.IOException
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class CheckInActivity: BaseActivity() {

  /**
   * These are the intent extra keys the launching code must set. The card is required; the desk,
   * key and callback fall back to an empty string when absent.
   */
  companion object {
    const val CHECKIN_CALLBACK = "vicsdk.checkin.callback"
    const val CHECKIN_DESK = "vicsdk.checkindesk"
    const val CHECKIN_PUBKEY = "vicsdk.checkin_pubkey"
    const val CHECKIN_CARD = "vicsdk.checkincard"
  }

  lateinit var binding: ActivityCheckInBinding
  /**
   * Set once in onCreate. Token generation force-unwraps it, so it must be set before confirm is
   * tapped.
   */
  var card: Card? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityCheckInBinding.inflate(layoutInflater)
    setContentView(binding.root)

    showConfirmView()
    // The card extra is required: if it is absent, this cast throws and the activity fails to
    // start.
    card = intent.getSerializableExtra(CHECKIN_CARD) as Card
    // An absent desk becomes an empty string, which is then stored and shown on completion.
    val checkInLocation = intent.getStringExtra(CHECKIN_DESK) ?: ""

    binding.confirm.setOnClickListener {
      // The loading state hides the button container, so confirm cannot be tapped again while the
      // request is pending.
      binding.textView2.text = getString(R.string.vic_sdk_check_in_loading_title)
      binding.textView4.visibility = View.INVISIBLE
      binding.progress.visibility = View.VISIBLE
      binding.checkinIcon.visibility = View.GONE
      binding.buttonContainer.visibility = View.GONE

      val token = generateSelectiveDisclosureResponseToken()

      // The callback expects the token as a JSON string literal
      val quotedToken = "\"$token\""

      val requestBody = quotedToken.toRequestBody("application/json".toMediaTypeOrNull())

      // A new client is built on each tap.
      val client = OkHttpClient.Builder().build()
      val request = Request.Builder()
          .url(intent.getStringExtra(CHECKIN_CALLBACK) ?: "")
          .post(requestBody)
          .build()

      // The call runs asynchronously. The callbacks below run off the main thread, so views are
      // touched only inside runOnUiThread.
      client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          e.printStackTrace()
          runOnUiThread {
            showErrorView()
          }

        }

        override fun onResponse(call: Call, response: Response) {
          // Only the status is read, so the body is released at once.
          response.close()
          runOnUiThread {
            // Only 201 counts as success. A reply of 200, for example, leads to the error view.
            if (response.code == 201) {
              val storage = StorageService(this@CheckInActivity)
              val checkIn = CheckIn(checkInLocation, Date().time)
              // The key is "card_checked_in" plus the card number, so card number 42 gives
              // card_checked_in42. The time is stored in milliseconds since the epoch.
              storage.store("card_checked_in${card?.cardNumber}", checkIn)

              binding.textView2.text =
                    getString(R.string.vic_sdk_check_in_completion_title)
              binding.textView3.text =
                    getString(R.string.vic_sdk_check_in_completion_paragraph_1)
              binding.textView4.visibility = View.VISIBLE
              val completionParagraph =
                    getString(R.string.vic_sdk_check_in_completion_paragraph_2_android)
              // The Android format string takes the desk name as its single argument.
              binding.textView4.text = String.format(completionParagraph, checkInLocation)
              binding.close.visibility = View.VISIBLE
              binding.progress.visibility = View.GONE
              binding.checkinIcon.visibility = View.VISIBLE
              binding.checkinIcon.setImageDrawable(
                    getDrawable(R.drawable.ic_checkin_view_confirmation)
              )
            } else {
              runOnUiThread {
                showErrorView()
              }
            }
          }
        }

      })
    }

    binding.closeConfirm.setOnClickListener {
      finish()
    }

    binding.close.setOnClickListener {
      finish()
    }

    binding.tryAgain.setOnClickListener {
      showConfirmView()
    }
  }

  /**
   * A missing public key extra is passed on as an empty string.
   */
  private fun generateSelectiveDisclosureResponseToken(): String {
    val pubkey = intent.getStringExtra(CHECKIN_PUBKEY) ?: ""
    return createSelectiveDisclosureResponse(this, pubkey, card!!)
  }

  /**
   * Used on first display and on retry. It leaves the progress bar and button container as they
   * were.
   */
  private fun showConfirmView() {
    binding.textView3.visibility = View.VISIBLE
    binding.textView4.visibility = View.VISIBLE

    binding.checkinErrorView.visibility = View.GONE
    binding.checkinIcon.visibility = View.VISIBLE
    binding.tryAgain.visibility = View.GONE
    binding.confirm.visibility = View.VISIBLE

    val deskName = intent.getStringExtra(CHECKIN_DESK)

    binding.textView2.text = getString(R.string.vic_sdk_check_in_confirmation_title)
    binding.textView3.text = String.format(
          getString(R.string.vic_sdk_check_in_confirmation_paragraph_1_android),
          deskName
    )
    binding.textView4.text = getString(R.string.vic_sdk_check_in_confirmation_paragraph_2)
  }
  /**
   * Hides the first paragraph and the progress bar, and shows the buttons with try again in place
   * of confirm. textView4 and the icon keep their current state.
   */
  internal fun showErrorView(){
    binding.textView3.visibility = View.GONE
    binding.checkinErrorView.visibility = View.VISIBLE

    binding.progress.visibility = View.GONE
    binding.buttonContainer.visibility = View.VISIBLE
    binding.tryAgain.visibility = View.VISIBLE

    binding.confirm.visibility = View.GONE

    binding.textView2.text = getString(R.string.vic_sdk_check_in_confirmation_title)
  }


}
