/*
 * Turns a decoded VicToken into the Card shown in the card front list as item type 102.
 * fromVicToken fills every personal field only when statusCode is "0". For any other status it
 * keeps the names and institution data, blanks gender, birth date and AHV number, and uses the
 * current instant as the whole validity window. Dates are parsed as yyyy-MM-dd in the default
 * locale and time zone; a date that cannot be parsed throws ParseException.
 */
package ch.ti8m.vk.vicsdk.api.model

import android.util.Log

import ch.ti8m.vk.vicsdk.VicCardType
import ch.ti8m.vk.vicsdk.utils.Utils

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import milador.service.VicToken

data class Card(
	val type: VicCardType,
	val cardNumber: String,
	val firstName: String,
	val lastName: String,
	val gender: String,
	val birthDate: Long,
	val ahvNumber: String,
	val bagName: String,
	val bagNumber: String,
	val cardValidFrom: Long,
	val cardValidUntil: Long,
	val isValid: Boolean,
	val token: String,
	val status: String
) : CardFrontViewListItem, Serializable {

	override fun getType(): Int {
		return 102
	}

	companion object {

		@Throws(ParseException::class)
		fun fromVicToken(vicToken: VicToken, token: String): Card {
			Log.d("Card", vicToken.toString())
			val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
			val time = System.currentTimeMillis()
			// from and until both equal time, so a card with a non-"0" status is marked valid at
			// the moment it is created.
			val from = time
			val until = time

			if(vicToken.statusCode == "0") {
				// Both bounds parse to local midnight and the check is inclusive, so on its last
				// valid day a card already counts as invalid after midnight.
				val cardValidFrom = dateFormat.parse(vicToken.cardValidFrom)?.time ?: 0L
				val cardValidUntil = dateFormat.parse(vicToken.cardValidUntil)?.time ?: 0L
				return Card(
					cardNumber = Utils.formatCardNumber(vicToken.cardIdentificationNumber),
					type = VicCardType.getTypeByCode(vicToken.cardType ?: "default"),
					firstName = vicToken.givenName,
					lastName = vicToken.familyName,
					gender = parseGender(vicToken.gender),
					birthDate = dateFormat.parse(vicToken.birthDate)?.time ?: 0L,
					ahvNumber = parseNumber(vicToken.personalIdentificationNumber),
					bagName = vicToken.institutionIdentificationName,
					bagNumber = parseBagNumber(vicToken.institutionIdentificationNumber),
					cardValidFrom = cardValidFrom,
					cardValidUntil = cardValidUntil,
					isValid = cardValidFrom <= time && time <= cardValidUntil,
					token = token,
					status = vicToken.statusCode
				)
			} else {
				return Card(
					cardNumber = Utils.formatCardNumber(vicToken.cardIdentificationNumber),
					type = VicCardType.getTypeByCode(vicToken.cardType ?: "default"),
					firstName = vicToken.givenName,
					lastName = vicToken.familyName,
					gender = "",
					birthDate = 0L,
					ahvNumber = "",
					bagName = vicToken.institutionIdentificationName,
					bagNumber = vicToken.institutionIdentificationNumber,
					cardValidFrom = from,
					cardValidUntil = until,
					isValid = from <= time && time <= until,
					token = token,
					status = vicToken.statusCode
				)
			}
		}

		/**
		 * Matching ignores case; any value other than m, male, f or female becomes an empty
		 * string.
		 */
		private fun parseGender(gender: String): String = when (gender.toLowerCase(Locale.ROOT)) {
			"m", "male" -> "M"
			"f", "female" -> "F"
			else -> ""
		}

		private fun parseBagNumber(bagNumber: String): String {
			// Left-pads with zeros to five characters, so "123" becomes "00123"; longer values are
			// left unchanged.
			return bagNumber.padStart(5, '0')
		}

		/**
		 * After dots are removed the input needs at least 13 characters or substring throws;
		 * "1234567890123" becomes "123.4567.8901.23", and any characters after the 13th are
		 * dropped.
		 */
		private fun parseNumber(number: String): String {
			val stripped = number.replace(".", "")
			val firstDigits = stripped.substring(0, 3)
			val nextDigits = stripped.substring(3, 7)
			val afterDigits = stripped.substring(7, 11)
			val lastDigits = stripped.substring(11, 13)
			return "$firstDigits.$nextDigits.$afterDigits.$lastDigits"
		}
	}
}
