package ch.ti8m.vk.vicsdk.api.model;

/**
 * A row of the card front: 101 for a value row, 102 for the card itself.
 */
public interface CardFrontViewListItem {
    int getType();
}
