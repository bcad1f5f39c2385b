/*
 * Shows the SDK's cards in a vertical list and lets the user pick one to check in with. Tapping a
 * card that is valid and has status "0" switches the screen to loading and fetches a
 * selective-disclosure-request token over HTTP from the URL passed in the launching intent. The
 * token's footer supplies a public key, which is then used to decode the token. The token's
 * location and callback, the key and the chosen card are handed to CheckInActivity, and this
 * screen finishes. Any failure along the way shows the error view, whose Try Again button brings
 * the card list back.
 */
package ch.ti8m.vk.vicsdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.databinding.ActivityCardSelectionBinding
import ch.ti8m.vk.vicsdk.databinding.CardSelectionButtonViewBinding
import ch.ti8m.vk.vicsdk.utils.Utils
import ch.ti8m.vk.vicsdk.utils.getSDRTokenService
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import milador.exception.MiladorException
import milador.service.SelectiveDisclosureRequest

class CardSelectionActivity : BaseActivity() {
    private lateinit var binding: ActivityCardSelectionBinding
    /**
     * Taken from VicSdk when the activity object is constructed, then handed to the adapter in
     * onCreate.
     */
    private val cards: Array<Card> = VicSdk.cards

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCardSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity itself is passed as the adapter's context; the row click handler casts it
        // back to CardSelectionActivity to reach its private methods.
        binding.cardSelectionRecycler.adapter = SelectCardAdapter(cards, this)
        binding.cardSelectionRecycler.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.cardSelectionCancelBtn.setOnClickListener {
            finish()
        }

        // Only returns to the card list; nothing is fetched again until the user taps a card.
        binding.cardSelectionTryAgainBtn.setOnClickListener {
            setupSelectCardScreen()
        }
    }

    private class SelectCardAdapter(
        private val items: Array<Card>,
        private val context: Context
    ) : RecyclerView.Adapter<CardViewHolder>() {

        /**
         * Holds the most recently inflated row binding; each CardViewHolder keeps its own
         * reference, so this field is read only right after inflation.
         */
        private var _binding: CardSelectionButtonViewBinding? = null
        private val binding get() = _binding!!

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            // Create the view
            _binding = CardSelectionButtonViewBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            return CardViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            val card = items[position]
            // Passing whether this is the last position lets bind remove the button background on
            // the final row only.
            holder.bind(card, position == items.size - 1)

            // set the click action
            if (card.isValid && card.status == "0") {
                // Only cards that are valid and have status "0" get a click action; a valid card
                // with status "1", for example, is shown but cannot be chosen.
                holder.itemView.setOnClickListener {
                    // update view fragment to loading
                    val activity: CardSelectionActivity = context as CardSelectionActivity
                    // The loading screen hides the list, so the list cannot be tapped again while
                    // the request runs.
                    activity.updateCardSelectionViewStatus(loading = true, error = false)
                    // fetch selective-disclosure-request
                    activity.getSelectiveDisclosureRequest(items[position])
                }
            } else {
                // Rows are recycled, so a listener left over from an earlier selectable card has
                // to be cleared here.
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    class CardViewHolder(private val itemBinding: CardSelectionButtonViewBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(card: Card, isBottomCard: Boolean) {
            // Built last name first and used for both the owner and the card name fields.
            val cardOwnerName = card.lastName + " " + card.firstName

            // set the card flag
            itemBinding.cardSmallMandatoryFlagText.setTextColor(
                VicSdk.getCardTextColorOrDefault(
                    card.type,
                    Utils.unformatCardNumber(card.cardNumber)
                )
            )
            // Numbers with the Liechtenstein prefix get that flag and header text in place of the
            // layout defaults.
            if (card.ahvNumber.startsWith(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
                val flag = itemView.context.getDrawable(R.drawable.ic_card_view_liechtenstein_flag)
                itemBinding.cardSmallMandatoryFlag.setImageDrawable(flag)
                itemBinding.cardSmallMandatoryFlagText.text =
                    itemView.context.getString(R.string.insurance_card_header_fl)
            }

            // Complementary insurance does not have a flag
            if (card.type == VicCardType.COMPLEMENTARY) {
                itemBinding.cardSmallMandatoryFlag.visibility = View.GONE
                itemBinding.cardSmallMandatoryFlagText.visibility = View.GONE
            }

            // set the card information
            // set the background image
            itemBinding.cardViewBackground.setImageResource(
                VicSdk.getCardImageOrDefault(
                    card.type,
                    Utils.unformatCardNumber(card.cardNumber)
                )
            )

            itemBinding.selectCardOwnerName.text = cardOwnerName
            itemBinding.selectCardName.text = cardOwnerName
            itemBinding.selectCardName.setTextColor(
                VicSdk.getCardTextColorOrDefault(
                    card.type,
                    Utils.unformatCardNumber(card.cardNumber)
                )
            )

            // set the expiry date
            itemBinding.selectCardExpiryDate.text =
                itemView.context.getString(R.string.vic_sdk_select_card_expiry_date_android).format(
                    SimpleDateFormat(
                        "dd.MM.yyyy",
                        Locale.getDefault()
                    ).format(card.cardValidUntil)
                )

            // set the card status
            if (!card.isValid || card.status != "0") {
                // A card is greyed out when it is invalid or its status is not "0". Only a non-"0"
                // status replaces the layout's default expiry message with the invalid-card
                // notification.
                itemBinding.selectCardExpired.visibility = View.VISIBLE
                // update message if the card status is not valid
                if (card.status != "0") {
                    itemBinding.selectCardExpired.text =
                        itemView.context.getString(R.string.vic_sdk_card_invalid_notification)
                }
                itemBinding.selectCardExpiryDate.visibility = View.GONE
                itemBinding.cardViewBackground.alpha = 0.5f
                itemBinding.selectCardOwnerName.setTextColor(
                    Utils.getResourceColor(
                        itemView.context,
                        R.color.sdk_text_value_disabled_color
                    )
                )
            } else {
                itemBinding.selectCardExpired.visibility = View.GONE
                itemBinding.selectCardExpiryDate.visibility = View.VISIBLE
            }

            // remove the last card button background
            if (isBottomCard) {
                itemBinding.cardSelectionButton.background = null
            }
        }
    }

    // Get the selective disclosure request from the backend
    private fun getSelectiveDisclosureRequest(selectedCard: Card) {
        // parse the request url
        val requestUrl = intent.getStringExtra(MyCardsFragment.REQUEST_URL) ?: ""
        // An absent extra becomes an empty string, which OkHttp rejects as a URL, so a missing or
        // malformed URL goes straight to the error screen.
        val request: Request
        try {
            request = Request.Builder()
                .url(requestUrl)
                .build()
        } catch (e: Exception) {
            updateCardSelectionViewStatus(loading = false, error = true)
            return
        }

        // make the call
        val client = OkHttpClient.Builder().build()
        client.newCall(request)
            .enqueue(object : Callback {
                // OkHttp calls back on a background thread, so view changes are posted to the UI
                // thread.
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread {
                        updateCardSelectionViewStatus(loading = false, error = true)
                    }
                    Log.e(TAG, "Cannot fetch selective-disclosure-request")
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    // An error status shows the error screen; its body is no request to parse.
                    if (!response.isSuccessful) {
                        response.close()
                        runOnUiThread { updateCardSelectionViewStatus(loading = false, error = true) }
                        return
                    }
                    // parse the response payload
                    val responseString = response.body?.string()?.replace("\"", "")
                    // Runs on OkHttp's callback thread, not on the UI thread.
                    onSelectiveDisclosureFetched(responseString, selectedCard)
                }
            })
    }

    // callback for when the selective disclosure request was retrieved
    private fun onSelectiveDisclosureFetched(responseString: String?, selectedCard: Card) {
        // get the pubkey from the footer
        val pubkey =
            getSDRTokenService("").getFooter(responseString, String::class.java)

        // decode the request
        val token: SelectiveDisclosureRequest
        // The key read from the footer is the one used to build the decoding service. Only a
        // MiladorException is turned into the error screen here.
        try {
            token = getSDRTokenService(pubkey).decode(responseString) as SelectiveDisclosureRequest
        } catch (e: MiladorException) {
            runOnUiThread {
                updateCardSelectionViewStatus(loading = false, error = true)
            }
            Log.e(TAG, "Cannot decode selective-disclosure-request")
            e.printStackTrace()
            return
        }

        // start the check-in activity
        val checkInIntent = Intent(this, CheckInActivity::class.java)
        // CheckInActivity receives the card together with the decoded location, callback and key;
        // the location goes under the desk key.
        checkInIntent.putExtra(CheckInActivity.CHECKIN_CARD, selectedCard)
        checkInIntent.putExtra(
            CheckInActivity.CHECKIN_DESK,
            token.location
        )
        checkInIntent.putExtra(CheckInActivity.CHECKIN_CALLBACK, token.callback)
        checkInIntent.putExtra(CheckInActivity.CHECKIN_PUBKEY, pubkey)
        // This screen finishes after starting check-in, so going back from CheckInActivity does
        // not return to card selection.
        startActivity(checkInIntent)

        // check-in requested, finish the activity
        finish()
    }

    // helper to update the card selection screen loading state
    private fun updateCardSelectionViewStatus(loading: Boolean, error: Boolean = false) {
        // The flags act independently. Both false changes nothing, and both true shows loading and
        // then the error view, which hides the loading view again.
        if (loading) {
            setupLoadingScreen()
        }
        if (error) {
            setupErrorScreen()
        }
    }

    /**
     * Hides the cancel button along with the list and the text while a request is running.
     */
    private fun setupLoadingScreen() {
        binding.cardSelectionLoadingView.visibility = View.VISIBLE
        binding.cardSelectionParagraph.visibility = View.GONE
        binding.cardSelectionCancelBtn.visibility = View.GONE
        binding.cardSelectionRecycler.visibility = View.GONE
    }

    private fun setupErrorScreen() {
        binding.cardSelectionErrorView.visibility = View.VISIBLE
        binding.cardSelectionTryAgainBtn.visibility = View.VISIBLE
        // Brings back the cancel button that the loading screen hid, and hides the loading view.
        binding.cardSelectionCancelBtn.visibility = View.VISIBLE
        binding.cardSelectionParagraph.visibility = View.GONE
        binding.cardSelectionRecycler.visibility = View.GONE
        binding.cardSelectionLoadingView.visibility = View.GONE
    }

    /**
     * Reverts only what the error screen changed. By then the loading view is already hidden, and
     * the cancel button stays visible.
     */
    private fun setupSelectCardScreen() {
        binding.cardSelectionErrorView.visibility = View.GONE
        binding.cardSelectionTryAgainBtn.visibility = View.GONE
        binding.cardSelectionParagraph.visibility = View.VISIBLE
        binding.cardSelectionRecycler.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "CardSelectionActivity"
    }
}
