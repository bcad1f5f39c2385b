/*
 * Card-number formatting and small helpers for resource colours and screen density.
 */
package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import androidx.core.content.ContextCompat

object Utils {
    /** "80756 00001 00000 00011" becomes "80756000010000000011". */
    fun unformatCardNumber(cardNumber: String): String = cardNumber.replace(" ", "")

    /** Groups the digits by five, as printed on the card. */
    fun formatCardNumber(cardNumber: String): String = unformatCardNumber(cardNumber).chunked(5).joinToString(" ")

    fun getResourceColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /**
     * Multiplies by the display density without rounding, e.g. 8 dp on a density-2.0 screen gives
     * 16.0 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
