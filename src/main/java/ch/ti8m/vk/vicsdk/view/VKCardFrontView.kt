/*
 * Shows one card as a vertical list: the card face first, then one labelled row per field listed
 * in VicSdk.cardListItems. Assigning card rebuilds that list, greys the rows and disables the QR
 * button when the card is not valid. Setting isCheckedIn shows or hides a check-in banner built
 * from a value stored under the card number, so card must be set before isCheckedIn.
 * ListItemAdapter holds the array and picks a holder per item type: CardItemViewHolder draws the
 * card face and CardValueItemViewHolder draws value rows, including a barcode that opens a
 * full-screen, full-brightness popup.
 */
package ch.ti8m.vk.vicsdk.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.ti8m.vk.vicsdk.CardListItem
import ch.ti8m.vk.vicsdk.CheckInActivity
import ch.ti8m.vk.vicsdk.QrScanActivity
import ch.ti8m.vk.vicsdk.R
import ch.ti8m.vk.vicsdk.TutorialActivity
import ch.ti8m.vk.vicsdk.VicCardType
import ch.ti8m.vk.vicsdk.VicSdk
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CardFrontViewListItem
import ch.ti8m.vk.vicsdk.api.model.CardValue
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.databinding.VkcardFrontViewBinding
import ch.ti8m.vk.vicsdk.databinding.VkcardFrontViewCarditemBinding
import ch.ti8m.vk.vicsdk.databinding.VkcardFrontViewListitemBinding
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.Utils
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.Code128Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VKCardFrontView : ConstraintLayout {
    /**
     * Mirrors the array last handed to the adapter; the adapter keeps its own reference, so
     * changes must go through setCardValueList.
     */
    private var cardValueList: Array<CardFrontViewListItem> = arrayOf()
    private var _binding: VkcardFrontViewBinding? = null
    /**
     * Throws until the constructor has inflated the layout, so neither property setter may run
     * before that.
     */
    val binding: VkcardFrontViewBinding get() = _binding!!

    internal var card: Card? = null
        set(value) {
            // A card counts as valid only when its isValid flag is true and its status is exactly
            // "0"; a null card is invalid.
            val isValid = value?.isValid == true && value.status == "0"
            if (!isValid) {
                binding.cardStatusContainer.visibility = View.VISIBLE
                binding.cardErrorContainer.visibility = View.VISIBLE
                // An invalid card with status "0" gets the expiry text; with any other status the
                // error text is left as the layout or an earlier assignment set it.
                if (value?.status == "0") {
                    binding.cardErrorText.text = resources.getString(R.string.vic_sdk_card_expired_notification)
                }
                toggleButtonQr(false)
            } else {
                // A view that showed an invalid card gets its QR button back and its banner hidden.
                binding.cardErrorContainer.visibility = View.GONE
                toggleButtonQr(true)
            }

            // With a status "0" card the birth row reads the date as dd.MM.yyyy, then ", " and the
            // gender, e.g. "<dd.MM.yyyy>, <gender>".
            val notificationGender = ", ${value?.gender}"
            val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            val birthdateGender = dateFormat.format(value?.birthDate ?: 0L) + notificationGender
            // Birth date and expiry date are only shown for cards with status "0"
            val birthdate = if (value?.status != "0") "" else birthdateGender
            val expiryDate = if (value?.status == "0") dateFormat.format(value.cardValidUntil) else ""
            // Lookup table from row kind to display value; a kind missing from this map yields
            // null, which the row shows as an empty string.
            val valueList = mapOf<CardListItem, String?>(
                CardListItem.CARD_NUMBER to value?.cardNumber,
                CardListItem.BAG_NUMBER to value?.bagNumber,
                CardListItem.AHV_NUMBER to value?.ahvNumber,
                CardListItem.BIRTHDATE to birthdate,
                CardListItem.EXPIRY_DATE to expiryDate,
                CardListItem.BARCODE to value?.cardNumber,
            )

            // The card itself is item 0, so the face is always the first row and the value rows
            // follow in the order of VicSdk.cardListItems.
            var cardValues: Array<CardFrontViewListItem> = arrayOf(value as CardFrontViewListItem)
            VicSdk.cardListItems.forEach {
                // Each row carries the card's validity, which makes its value text use the
                // disabled colour.
                cardValues += CardValue(it, valueList[it], isValid)
            }
            setCardValueList(cardValues)

            // The backing field is written only after the list is rebuilt, so anything in this
            // setter that reads card still sees the previous card.
            field = value
        }

    /**
     * The initial true does not run the setter, so the banners keep their layout visibility until
     * the property is assigned.
     */
    internal var isCheckedIn: Boolean = true
        set(value) {
            field = value
            if (field) {
                binding.cardStatusContainer.visibility = View.VISIBLE
                binding.cardNotificationContainer.visibility = View.VISIBLE
                // Defaults to now, but is only shown when a stored check-in exists, and then its
                // time is replaced by the stored one.
                val checkInDate = Date()
                val storageService = StorageService(context)
                // The key joins a fixed prefix and the current card number; with no card it ends
                // in "null", so the card must be assigned first.
                val checkInItem: String? = storageService.get("card_checked_in" + card?.cardNumber)
                // With no stored entry both containers still become visible but the status text is
                // left unchanged.
                if (!checkInItem.isNullOrEmpty()) {
                    val checkInObject: CheckIn = Gson().fromJson(checkInItem, CheckIn::class.java)
                    checkInDate.time = checkInObject.checkInTime
                    val locale = Locale.GERMAN
                    // German locale with pattern d.MM.yyyy, HH:mm: day without a leading zero,
                    // two-digit month, 24-hour time; the location is put before it with " | ".
                    val formattedTime = SimpleDateFormat("d.MM.yyyy, HH:mm", locale).format(checkInDate)
                    binding.cardStatusText.text = String.format(
                        context.getString(R.string.vic_sdk_check_in_notification_android),
                        checkInObject.location + " | " + formattedTime
                    )
                }

            } else {
                binding.cardStatusContainer.visibility = View.GONE
                binding.cardNotificationContainer.visibility = View.GONE
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates into this view with attachToParent true, and creates the binding that both
        // property setters depend on.
        _binding = VkcardFrontViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.buttonQrWrapper.setOnClickListener {
            val intent = Intent(context, QrScanActivity::class.java)
            // A null card gives a null extra.
            intent.putExtra(CheckInActivity.CHECKIN_CARD, card)
            ContextCompat.startActivity(context, intent, null)
        }
        // The info button exists only when tutorial screens are configured; otherwise it is
        // removed from the layout.
        if (VicSdk.getTutorialScreens().isNotEmpty()) {
            binding.cardInfoButton.setOnClickListener {
                val intent = Intent(context, TutorialActivity::class.java)
                // The tutorial hides its backside screen only for complementary cards when the SDK
                // is set not to show their backside; every other card, including a null one, gets
                // true.
                if (card?.type == VicCardType.COMPLEMENTARY && !VicSdk.getShowComplementaryCardBackside()) {
                    intent.putExtra("showBacksideTutorialScreen", false)
                } else {
                    intent.putExtra("showBacksideTutorialScreen", true)
                }
                ContextCompat.startActivity(context, intent, null)
            }
        } else {
            binding.cardInfoButton.visibility = View.GONE
        }

        binding.listitemRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Starts with the empty initial array; the card setter later swaps in the real items
        // through setCardValueList.
        binding.listitemRecycler.adapter = ListItemAdapter(cardValueList, context)
    }

    /**
     * Keeps the field and the adapter's array in step; the adapter then rebinds every row.
     */
    private fun setCardValueList(cardValueList: Array<CardFrontViewListItem>) {
        this.cardValueList = cardValueList
        (binding.listitemRecycler.adapter as ListItemAdapter).onCardValuesChange(cardValueList)
    }

    @SuppressLint("ResourceAsColor")
    private fun toggleButtonQr(isEnabled: Boolean) {
        binding.buttonQrWrapper.isEnabled = isEnabled
        var textColor: Int
        if (isEnabled) {
            binding.buttonQrWrapper.isEnabled = true
            textColor =
                Utils.getResourceColor(context, R.color.sdk_btn_primary_normal_text_color)
        } else {
            binding.buttonQrWrapper.isEnabled = false
            textColor =
                Utils.getResourceColor(context, R.color.sdk_btn_primary_disabled_text_color)
        }
        // mutate() on a fresh copy of the drawable keeps the tint from spreading to other views
        // that use the same icon resource.
        val drawable = context.getDrawable(R.drawable.ic_card_view_qr_code)?.constantState?.newDrawable()?.mutate()
        drawable?.setTint(textColor)
        binding.buttonQr.setCompoundDrawablesWithIntrinsicBounds(
            drawable, null, null, null
        )
        binding.buttonQr.setTextColor(textColor)
    }

    /**
     * Adapter for the mixed list; each item's type decides whether it binds as a Card or as a
     * CardValue.
     */
    class ListItemAdapter(private var items: Array<CardFrontViewListItem>, private val context: Context) :
        RecyclerView.Adapter<ListItemViewHolder>() {
        /**
         * Hold only the most recently inflated bindings; each holder keeps its own binding, so
         * these are overwritten on every create.
         */
        private var _cardItemBinding: VkcardFrontViewCarditemBinding? = null
        private var _listItemBinding: VkcardFrontViewListitemBinding? = null
        private val listItemBinding get() = _listItemBinding!!
        private val cardItemBinding get() = _cardItemBinding!!

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ListItemViewHolder {
            // View type 101 marks card value rows, everything else is the card itself
            return when (viewType) {
                101 -> {
                    // Inflated without a parent, so the row's layout params are taken from the
                    // RecyclerView's defaults.
                    _listItemBinding = VkcardFrontViewListitemBinding.inflate(
                        LayoutInflater.from(parent.context)
                    )
                    CardValueItemViewHolder(listItemBinding, context)
                }
                else -> {
                    _cardItemBinding = VkcardFrontViewCarditemBinding.inflate(
                        LayoutInflater.from(parent.context)
                    )
                    CardItemViewHolder(cardItemBinding, context)
                }
            }
        }

        override fun getItemCount() = items.size

        /**
         * The item's own type value selects the holder; rows of type 101 are later cast to
         * CardValue, all others to Card.
         */
        override fun getItemViewType(position: Int) = items[position].type

        override fun onBindViewHolder(
            holder: ListItemViewHolder,
            position: Int
        ) {
            // Holders stay out of the recycled pool. bind only ever applies the disabled colour,
            // dims the card, hides views and sets listeners, never undoing them, so reusing a
            // holder would carry those changes into another row.
            holder.setIsRecyclable(false)
            if (getItemViewType(position) == 101) {
                holder.bind(items[position] as CardValue)
            } else {
                holder.itemView.isClickable = true
                holder.bind(items[position] as Card)
            }
        }

        /**
         * Replaces the whole array and refreshes all rows; no per-item diff is done.
         */
        fun onCardValuesChange(cardListItems: Array<CardFrontViewListItem>) {
            items = cardListItems
            notifyDataSetChanged()
        }
    }

    /**
     * Common base so the adapter can call bind on either row kind; both binding constructors
     * simply wrap the binding's root view.
     */
    abstract class ListItemViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)

        constructor(itemBinding: VkcardFrontViewListitemBinding) : this(itemBinding.root)

        constructor(itemBinding: VkcardFrontViewCarditemBinding) : this(itemBinding.root)

        abstract fun bind(listItem: CardFrontViewListItem)
    }

    class CardValueItemViewHolder(
        private val itemBinding: VkcardFrontViewListitemBinding, private val context: Context
    ) : ListItemViewHolder(itemBinding) {
        companion object {
            /**
             * Label for each row kind; a kind not in this map gets a null label, which leaves the
             * label empty.
             */
            val cardListItemLabel = mapOf<CardListItem, Int>(
                CardListItem.CARD_NUMBER to R.string.vic_sdk_card_view_card_number,
                CardListItem.BAG_NUMBER to R.string.vic_sdk_card_view_bag_number,
                CardListItem.AHV_NUMBER to R.string.vic_sdk_card_view_ahv_number,
                CardListItem.BIRTHDATE to R.string.vic_sdk_card_view_birth_date_gender,
                CardListItem.EXPIRY_DATE to R.string.vic_sdk_card_view_expiry_date,
                CardListItem.BARCODE to R.string.vic_sdk_card_barcode_title
            )
        }

        override fun bind(listItem: CardFrontViewListItem) {
            val cardValueListItem = listItem as CardValue
            // AHV values starting with the Liechtenstein prefix get the FL label instead of the
            // usual AHV label.
            if (cardValueListItem.cardListItem == CardListItem.AHV_NUMBER && cardValueListItem.value != null && cardValueListItem.value!!.startsWith(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
                itemBinding.cardFrontLabel.text = context.getString(R.string.vic_sdk_card_view_ahv_number_fl)
            } else {
                itemBinding.cardFrontLabel.text =
                    cardListItemLabel[cardValueListItem.cardListItem]?.let { context.getString(it) }
            }
            itemBinding.cardFrontValue.text = cardValueListItem.value ?: ""
            // Only the invalid case sets a colour; valid rows keep the layout's default.
            if (!cardValueListItem.isValid) {
                itemBinding.cardFrontValue.setTextColor(
                    Utils.getResourceColor(
                        context,
                        R.color.sdk_text_value_disabled_color
                    ),
                )
            }

            // A barcode row hides its plain text value and shows the barcode caption, even when
            // the value is null or encoding fails.
            if (cardValueListItem.cardListItem == CardListItem.BARCODE) {
                if (cardValueListItem.value != null) {
                    val barcodeWriter = Code128Writer()
                    // Whitespaces are removed before encoding the barcode
                    val barcodeContent = cardValueListItem.value!!.filter { it != ' ' }
                    try {
                        // With width and height 0, ZXing sizes the matrix to the code's minimum:
                        // one pixel row, one column per module, plus quiet-zone margins.
                        val bitMatrix = barcodeWriter.encode(
                            barcodeContent,
                            BarcodeFormat.CODE_128, 0, 0
                        )
                        val barcodeBitmap = getBarcodeBitmap(bitMatrix, cardValueListItem)
                        itemBinding.cardBarcode.setImageDrawable(
                            BitmapDrawable(
                                context.resources, barcodeBitmap
                            )
                        )
                        itemBinding.cardBarcode.visibility = View.VISIBLE
                        // Bound once per encoded barcode; the popup reuses the same bitmap rather
                        // than encoding it again.
                        itemBinding.cardBarcode.setOnClickListener {
                            val activity = context as? Activity
                            val layoutInflater =
                                activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val barcodePopupView = layoutInflater.inflate(R.layout.barcode_view, null, false)
                            val width = LinearLayout.LayoutParams.MATCH_PARENT
                            val height = LinearLayout.LayoutParams.MATCH_PARENT
                            // A full-screen popup; the screen is raised to full brightness while
                            // it is shown, which helps scanners read the bars.
                            val popupWindow = PopupWindow(barcodePopupView, width, height)
                            val barcode = barcodePopupView.findViewById<ImageView>(R.id.vk_card_barcode)
                            val closeButton =
                                barcodePopupView.findViewById<ImageView>(R.id.vk_card_barcode_view_close_button)
                            barcode.setImageDrawable(
                                BitmapDrawable(
                                    context.resources, barcodeBitmap
                                )
                            )
                            closeButton.setOnClickListener {
                                popupWindow.dismiss()
                                // -1 clears the window's brightness override, so the device's own
                                // brightness setting applies again.
                                setScreenBrightness(activity, -1f)
                            }
                            popupWindow.animationStyle = android.R.style.Animation_Dialog
                            popupWindow.showAtLocation(barcodePopupView, Gravity.CENTER, 0, 0)
                            setScreenBrightness(activity, 1f)
                        }
                    } catch (err: java.lang.Exception) {
                        err.printStackTrace()
                    }
                }
                itemBinding.cardFrontValue.visibility = View.GONE
                itemBinding.cardBarcodeText.visibility = View.VISIBLE
            }
        }

        private fun setScreenBrightness(activity: Activity?, brightness: Float) {
            // The window only applies changed attributes when they are assigned back, so the same
            // params object is written again.
            val window: Window = activity!!.window
            val layoutParams = window.attributes
            layoutParams.screenBrightness = brightness
            window.attributes = layoutParams
        }

        /**
         * Builds the barcode image from the matrix's single row, trimmed to the outermost dark
         * bars.
         */
        private fun getBarcodeBitmap(
            bitMatrix: BitMatrix,
            cardValueListItem: CardValue
        ): Bitmap {
            // ZXing returns left, top, width and height of the area holding set bits; index 0 is
            // the left edge and index 2 the width.
            val boundingRect = bitMatrix.enclosingRectangle
            val smallImg = Bitmap.createBitmap(boundingRect[2], 1, Bitmap.Config.ARGB_8888)

            for (i in 0 until boundingRect[2]) {
                // Dark modules are solid black for a valid card and black at about half alpha
                // (0x7F) for an invalid one; light modules are white.
                smallImg.setPixel(
                    i,
                    0,
                    if (bitMatrix[boundingRect[0] + i, 0]) if (cardValueListItem.isValid) Color.BLACK else
                        Color.parseColor("#7F000000") else Color.WHITE
                )
            }
            // Scaled without filtering so bar edges stay sharp; e.g. 180 modules become 900 px, 5
            // px per module, stretched to 250 px high.
            return Bitmap.createScaledBitmap(smallImg, 900, 250, false)
        }

    }

    class CardItemViewHolder(
        private val itemBinding: VkcardFrontViewCarditemBinding,
        private val context: Context
    ) : ListItemViewHolder(itemBinding) {

        /**
         * Fills the card face; colours, image and the flag come from VicSdk by card type and the
         * card number with its formatting removed.
         */
        override fun bind(listItem: CardFrontViewListItem) {
            val card = listItem as Card
            val lastFirstName = "${card.lastName} ${card.firstName}"
            itemBinding.cardImage.clipToOutline = true;
            itemBinding.cardImage.isClickable = true
            itemBinding.cardFrontLastFirstName.setTextColor(
                VicSdk.getCardSecondaryTextColorOrTextColorOrDefault(
                    card.type,
                    Utils.unformatCardNumber(card.cardNumber)
                )
            )
            itemBinding.cardFrontLastFirstName.text = lastFirstName
            // Checks the name's line count once layout has happened, before drawing, since
            // lineCount is not known earlier.
            itemBinding.cardFrontLastFirstName.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                var textSizeChanged: Boolean = false
                override fun onPreDraw(): Boolean {
                    // First pass with more than two lines: shrinks the text once to 75% of the
                    // sdk_card_insured size, e.g. 24sp becomes 18sp, then lets the next pre-draw
                    // check again.
                    if (itemBinding.cardFrontLastFirstName.lineCount > 2 && !textSizeChanged) {
                        val typeArray = context.obtainStyledAttributes(
                            R.style.sdk_card_insured, intArrayOf(android.R.attr.textSize)
                        )
                        // getDimension gives pixels while the textSize setter takes sp, hence the
                        // division by scaledDensity; the current size is the fallback if the style
                        // lacks textSize.
                        itemBinding.cardFrontLastFirstName.textSize = (typeArray.getDimension(
                            0, itemBinding.cardFrontLastFirstName.textSize
                        ) / context.resources.displayMetrics.scaledDensity) * 0.75f

                        textSizeChanged = true
                        typeArray.recycle()

                        return true
                    } else {
                        itemBinding.cardFrontLastFirstName.viewTreeObserver.removeOnPreDrawListener(
                            this
                        )
                        // Bottom padding in pixels shrinks with the line count by integer
                        // division: 1 line gives 18, 2 give 9, 3 give 6.
                        val padding = if (itemBinding.cardFrontLastFirstName.lineCount > 1) 18 / itemBinding.cardFrontLastFirstName.lineCount else 18

                        itemBinding.cardFrontLastFirstName.setPadding(0, 0, 0, padding)

                        return true
                    }
                }
            })
            itemBinding.cardMandatoryFlag.setTextColor(
                VicSdk.getCardTextColorOrDefault(card.type, Utils.unformatCardNumber(card.cardNumber))
            )
            if (card.ahvNumber.startsWith(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
                val flag = context.getDrawable(R.drawable.ic_card_view_liechtenstein_flag)
                // setCompoundDrawables draws nothing without bounds, so the flag is sized
                // explicitly to 50 by 30 dp.
                flag?.setBounds(0, 0, Utils.convertDpToPixel(50F, context).toInt(), Utils.convertDpToPixel(30F, context).toInt())
                itemBinding.cardMandatoryFlag.setCompoundDrawables(flag, null, null, null)
                itemBinding.cardMandatoryFlag.text = context.getString(R.string.insurance_card_header_fl)
            }

            // Same condition as the card setter's invalid case; the face is dimmed to 60% opacity
            // and never restored here.
            if (!card.isValid || card.status != "0") {
                itemBinding.cardFrontBackground.alpha = 0.6f
            }
            // Complementary cards show no mandatory header, which also hides any Liechtenstein
            // flag set above.
            if (card.type == VicCardType.COMPLEMENTARY) {
                itemBinding.cardMandatoryFlag.visibility = View.GONE
            }
            itemBinding.cardImage.setImageResource(
                VicSdk.getCardImageOrDefault(card.type, Utils.unformatCardNumber(card.cardNumber))
            )
        }
    }
}
