/*
 * Maps card type codes given as text to VicCardType values.
 */
package ch.ti8m.vk.vicsdk

enum class VicCardType {
    DEFAULT, MANDATORY, COMPLEMENTARY, COMPLEMENTARY_BACK;

    companion object {
        /**
         * Matching is exact and case-sensitive. Both the empty string and "default" give DEFAULT,
         * COMPLEMENTARY_BACK is never returned, and any other code throws.
         */
        fun getTypeByCode(code: String): VicCardType {
            return when (code) {
                "" -> DEFAULT
                "KVG" -> MANDATORY
                "VVG" -> COMPLEMENTARY
                "default" -> DEFAULT
                else -> throw IllegalArgumentException("wrong type")
            }
        }
    }
}
