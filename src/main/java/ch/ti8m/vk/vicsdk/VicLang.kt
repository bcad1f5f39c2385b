/*
 * Lists the four supported languages and converts lowercase two-letter codes into them.
 */
package ch.ti8m.vk.vicsdk

enum class VicLang {
    DE, FR, EN, IT;

    companion object {
        fun getLangByCode(code: String): VicLang {
            return when (code) {
                "de" -> DE
                "fr" -> FR
                "en" -> EN
                "it" -> IT
                else -> throw IllegalArgumentException("wrong lang")
            }
        }

        /**
         * Accepts exactly the codes getLangByCode maps, so checking here first avoids its
         * exception. "DE" returns false because matching is case-sensitive.
         */
        fun isSupportedLang(code: String): Boolean =
            when (code) {
                "de" -> true
                "fr" -> true
                "en" -> true
                "it" -> true
                else -> false
            }
    }
}
