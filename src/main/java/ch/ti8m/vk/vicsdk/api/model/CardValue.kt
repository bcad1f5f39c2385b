/*
 * Holds a value entered for a CardListItem and whether it is valid, listed as item type 101.
 */
package ch.ti8m.vk.vicsdk.api.model

import ch.ti8m.vk.vicsdk.CardListItem

import java.io.Serializable

internal data class CardValue(
	val cardListItem: CardListItem,
	var value: String?,
	var isValid: Boolean
) : CardFrontViewListItem, Serializable {

	override fun getType(): Int {
		return 101
	}
}
