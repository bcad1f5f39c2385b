/*
 * Fills the card back from a Card: one "label: value" line per field, a country code chosen from
 * the personal id's prefix, and text colours, free-field text and background image looked up in
 * VicSdk by card type and unformatted card number. The binding is inflated into this view at
 * construction, so setCard can be called at any time afterwards.
 */
package ch.ti8m.vk.vicsdk.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ch.ti8m.vk.vicsdk.R
import ch.ti8m.vk.vicsdk.VicSdk
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.databinding.VkcardBackViewBinding
import ch.ti8m.vk.vicsdk.utils.Utils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The back of a card: the European health insurance card's numbered fields, the issuing country,
 * and the free field that the app may set.
 */
class VKCardBackView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Attaching to this makes the layout's views this view's children.
     */
    val binding: VkcardBackViewBinding = VkcardBackViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setCard(card: Card) {
        // The number without spaces is the key for VicSdk's per-card lookups below, while the
        // displayed card id keeps card.cardNumber as given.
        val number = Utils.unformatCardNumber(card.cardNumber)
        val labels = if (VicSdk.isEnglishEuropeanCardEnabled()) {
            // Labels resolve through a context built from a copy of the configuration set to
            // English, leaving this view's own resources unchanged; the dates still use the device
            // locale.
            context.createConfigurationContext(Configuration(resources.configuration).apply { setLocale(Locale.ENGLISH) })
        } else {
            context
        }
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val rows = listOf(
            R.string.vic_sdk_card_back_name to card.lastName,
            R.string.vic_sdk_card_back_given_names to card.firstName,
            R.string.vic_sdk_card_back_birth_date to date.format(card.birthDate),
            R.string.vic_sdk_card_back_personal_id to card.ahvNumber,
            R.string.vic_sdk_card_back_institution to "${card.bagNumber} ${card.bagName}",
            R.string.vic_sdk_card_back_card_id to card.cardNumber,
            R.string.vic_sdk_card_back_expiry_date to date.format(card.cardValidUntil)
        )
        // Each row becomes the label, ": " and its value, and rows are joined by line breaks into
        // one text.
        binding.vkCardBackData.text = rows.joinToString("\n") { (label, value) -> labels.getString(label) + ": " + value }
        // A personal id starting with the Liechtenstein prefix gives that country's code; every
        // other id gives Switzerland's.
        binding.vkCardBackCountry.text = if (card.ahvNumber.startsWith(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
            VicSdk.LIECHTENSTEIN_COUNTRY_CODE
        } else {
            VicSdk.SWITZERLAND_COUNTRY_CODE
        }
        val textColor = VicSdk.getCardTextColorOrDefault(card.type, number)
        binding.vkCardBackData.setTextColor(textColor)
        binding.vkCardBackCountry.setTextColor(textColor)

        // When no free field is set for this card's number, the value stored under the empty key
        // is used; if that is null too, the field is hidden below.
        val freeField = VicSdk.getCardFreeField(number) ?: VicSdk.getCardFreeField("")
        binding.vkCardBackFreeField.text = freeField
        binding.vkCardBackFreeField.setTextColor(VicSdk.getCardSecondaryTextColorOrTextColorOrDefault(card.type, number))
        binding.vkCardBackFreeField.visibility = if (freeField == null) View.GONE else View.VISIBLE
        // The background comes from the same type-and-number lookup as the colours.
        binding.root.setBackgroundResource(VicSdk.getCardImageOrDefault(card.type, number))
    }
}
