package ch.ti8m.vk.vicsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import ch.ti8m.vk.vicsdk.api.VicApiService
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.utils.KeyService
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.Utils
import ch.ti8m.vk.vicsdk.utils.getVicClaimService
import ch.ti8m.vk.vicsdk.utils.getVicTokenService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.time.OffsetDateTime
import milador.exception.MiladorException
import milador.service.InsurerClaimToken
import milador.service.VicToken
import milador.util.Hex

/**
 * This is a process-wide singleton, so card styling, listeners and claims are shared by all
 * callers. init must run first, or listener and storage calls do nothing.
 */
object VicSdk {
    /**
     * These lists stay null until init, so adding, removing or notifying listeners before init has
     * no effect.
     */
    private var cardListener: ArrayList<CardListener>? = null
    private var cardUpdateListener: ArrayList<CardUpdateListener>? = null

    /**
     * Internal storage service.
     */
    private var storageService: StorageService? = null

    /**
     * Internally saved veka claims
     */
    private var vekaNrClaims: Array<String>? = null

    private var cardsFragment: MyCardsFragment? = null

    private var defaultCardTextColor: Int = 0

    /**
     * Default background for cards. (ressource id)
     */
    private val defaultCardBackground = R.drawable.card_view_default_background

    /**
     * Background to set for the cards, when they're displayed.
     */
    private var cardBackgrounds: MutableMap<Pair<VicCardType, String>, Int> =
        mutableMapOf(Pair(Pair(VicCardType.DEFAULT, ""), defaultCardBackground))

    /**
     * Main text color for the cards, when they're displayed.
     */
    private var cardTextColors: MutableMap<Pair<VicCardType, String>, Int> =
        mutableMapOf(Pair(Pair(VicCardType.DEFAULT, ""), 0))

    /**
     * Secondary text color for the cards, when they're displayed.
     * Used for text in the bottom of the cards.
     * If not set, the main text color will be used.
     */
    private val cardSecondaryTextColors = mutableMapOf<Pair<VicCardType, String>, Int>()

    /**
     * Texts for the bottom of the cards.
     * Will only be displayed, when a color is set for it.
     */
    private val cardFreeTexts = mutableMapOf<String, String>()

    /**
     * Holds the tutorial screens to be shown, when the tutorial is started.
     */
    private val tutorialScreens = TutorialScreen.values().toMutableList()

    /**
     * List with main list items to be displayed to the user.
     */
    lateinit var cardListItems: List<CardListItem>

    /**
     * Call this method in the Activity onCreate to initialize the Vic Social SDK.
     *
     * @param context the context that will be used to access the private shared preferences on.
     */
    fun init(context: Context): VicSdk {
        storageService = StorageService(context)
        cardUpdateListener = ArrayList()
        cardListener = ArrayList()
        defaultCardTextColor = ContextCompat.getColor(context, R.color.sdk_text_value_color)
        // This replaces the whole map. Text colors set before init are lost, and the default entry
        // gets the resource color.
        cardTextColors = mutableMapOf(Pair(Pair(VicCardType.DEFAULT, ""), defaultCardTextColor))
        // Reading cardListItems before init throws, because it is lateinit.
        cardListItems = CardListItem.values().toList()

        return this
    }

    private fun isOverrideLanguage(context: Context): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        return preferences.getBoolean(OVERRIDE_LANG, false)
    }

    private fun overriddenSysLanguageCode(context: Context): String {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        // When nothing was stored, this falls back to the current system language.
        return preferences.getString(OVERRIDDEN_SYS_LANG, LocaleHelper.getDefaultSysLanguage())!!
    }

    fun setLanguage(context: Context, language: VicLang, shouldRecreate: Boolean = false) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // This stores the system language at the time of the override. updateLanguage compares it
        // with the current system language to notice when the system language changes later.
        editor.putBoolean(OVERRIDE_LANG, true)
        editor.putString(OVERRIDDEN_SYS_LANG, LocaleHelper.getDefaultSysLanguage())
        editor.apply()

        when (language) {
            VicLang.EN -> LocaleHelper.setLocale(context, "en")
            VicLang.DE -> LocaleHelper.setLocale(context, "de")
            VicLang.FR -> LocaleHelper.setLocale(context, "fr")
            VicLang.IT -> LocaleHelper.setLocale(context, "it")
        }

        // Only an Activity can be recreated. With any other context, only the new locale is set.
        if (shouldRecreate) {
            if (context is Activity) {
                context.recreate()
            } else if (context is androidx.appcompat.app.AppCompatActivity) {
                context.recreate()
            }
        }
    }

    /**
     * This has an effect only after setLanguage was called. It follows a later change of the
     * system language when both the old and the new code are supported languages.
     */
    fun updateLanguage(context: Context) {
        if (!isOverrideLanguage(context)) return

        val sysLanguageCode = LocaleHelper.getDefaultSysLanguage()

        if (!VicLang.isSupportedLang(sysLanguageCode)) return

        val overriddenSysLanguageCode = overriddenSysLanguageCode(context)

        if (!VicLang.isSupportedLang(overriddenSysLanguageCode)) return

        // For example, overridden while the system was "de" and now the system is "fr": this
        // switches to FR, stores "fr" and recreates.
        if (sysLanguageCode != overriddenSysLanguageCode) {
            val language = VicLang.getLangByCode(sysLanguageCode)
            setLanguage(context, language, true)
        }
    }

    fun enableEnglishEuropeanCard(englishEuropeanCardEnabled: Boolean): VicSdk {
        VicSettings.englishEuropeanCardEnabled = englishEuropeanCardEnabled
        return this
    }

    fun isEnglishEuropeanCardEnabled(): Boolean {
        return VicSettings.englishEuropeanCardEnabled
    }

    /**
     * Sets the veka nr claims that will be used for the card backend api request.
     * These may be removed from the calling class after this method is called.
     *
     * @param claims the veka nr claims as String array.
     */
    fun setVekaNrClaims(claims: Array<String>) {
        // The array reference is kept, not copied. Changes the caller makes to the same array are
        // seen by later fetches.
        vekaNrClaims = claims
    }

    /**
     * Steps: fetch the server time, sign one claim token per vekaNr claim, request the cards, then
     * parse and store them. The claim list is created anew on each call.
     */
    fun fetchCards(context: Context): Observable<Array<Card>> {
        val errors = arrayOf<VicError>()
        val pubKey = KeyService(context).pubKey
        val privKey = KeyService(context).privKey

        val claims = mutableListOf<String>()

        val vicApiService = VicApiService.create(context)

        var curTime: OffsetDateTime? = null

        return Observable.just(claims)
            .doOnNext { Log.d("VicSdk", it.joinToString()) }
            .flatMap { _ ->
                return@flatMap vicApiService.getServerTime()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    // Server time sets issuedAt and expiration, so a wrong device clock does
                    // not shift the token window.
                    .map { OffsetDateTime.parse(it.utcTime) }
                    .onErrorReturn { err ->
                        Log.e(
                            "VicSdk",
                            "Vic error: request to fetch time from Backend failed. using local time instead",
                            err
                        )
                        // The local clock is the fallback when the server time request failed.
                        OffsetDateTime.now()
                    }
                    .flatMap {
                        curTime = it
                        // When no claims were set, nothing is signed and getCards is still called
                        // with an empty list.
                        vekaNrClaims?.forEach { vekaNrClaim ->
                            val claim = this.createInsurerClaimToken(vekaNrClaim, pubKey, curTime)
                            Log.d("VicSDK", claim.toString())
                            val token = this.getSignedClaimToken(claim, pubKey, privKey, errors)
                            if (token !== null) {
                                claims.add(token)
                            }
                        }
                        return@flatMap this.getCards(vicApiService, claims, pubKey, errors)
                    }
            }
    }

    private fun getCards(
        vicApiService: VicApiService,
        signedClaims: List<String>,
        userPublic: ByteArray,
        errors: Array<VicError>
    ): Observable<Array<Card>> {
        return vicApiService.getCards(signedClaims.toTypedArray())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The expected subject is didPrefix followed by the hex public key. This is the
                // same form createInsurerClaimToken uses as issuer.
                this.updateCards(it, InsurerClaimToken.didPrefix + Hex.bytesToHex(userPublic), errors)
            }
            .doOnError { err ->
                Log.e("VicSdk", "Vic error 100: request to get the Cards data failed", err)

                // Listeners get error 100. The original error still reaches the subscriber,
                // because doOnError observes the error without consuming it.
                cardListener?.forEach {
                    it.cardsUpdateFinished(
                        arrayOf(
                            VicError(
                                100,
                                "request failed",
                                null
                            )
                        )
                    )
                }

                Observable.error<Array<Card>>(err)
            }
    }

    private fun getSignedClaimToken(
        insurerClaim: InsurerClaimToken,
        userPublic: ByteArray,
        userPrivate: ByteArray,
        errors: Array<VicError>
    ): String? {
        val signedClaim: String?
        val pubKey = Hex.bytesToHex(userPublic)
        try {
            val vicClaimService = getVicClaimService(userPublic, userPrivate)
            signedClaim =
                vicClaimService.encode(insurerClaim, pubKey)
        } catch (e: MiladorException) {
            cardListener?.forEach { it.cardsUpdateFinished(arrayOf(VicError(
                105,
                "sign token failed",
                insurerClaim.vekaNrToken
            ))) }
            Log.e("VicSdk", "Vic error 105: sign token failed", e)
            // On a signing failure no token is returned, so fetchCards sends no unsigned claim.
            return null
        }
        return signedClaim
    }

    private fun createInsurerClaimToken(
        vekaNrToken: String,
        userPublic: ByteArray,
        time: OffsetDateTime?
    ): InsurerClaimToken {
        val token = InsurerClaimToken()
        token.issuer = InsurerClaimToken.didPrefix + Hex.bytesToHex(userPublic)
        token.vekaNrToken = vekaNrToken
        // time must not be null. A token issued at T expires at T plus 5 days.
        token.expiration = time!!.plusDays(5)
        token.issuedAt = time
        return token
    }

    /**
     * Parses the cards in the response data, creates cards and saves them locally.
     * Also notifies all the card listener.
     *
     * @param updatedCards the list of card tokens.
     */
    private fun updateCards(
        updatedCards: Array<String>,
        userPub: String,
        previousErrors: Array<VicError>
    ): Array<Card> {
        // remove the old cards
        this.cards = arrayOf()

        // Errors are collected in a copy, so the caller's array is left unchanged.
        var errors: Array<VicError> = previousErrors.copyOf()

        //create and save the cards
        for (cardToken in updatedCards) {
            var vicToken: VicToken? = null
            try {
                // The footer is read first with an empty-footer service, because the footer is
                // what getVicTokenService needs to build the service that decodes the card.
                val footer = getVicTokenService("").getFooter(cardToken, String::class.java)
                Log.d("VicSDK", footer)
                val vicService = getVicTokenService(footer)
                vicToken = vicService.decode(cardToken) as VicToken?
            } catch (e: MiladorException) {
                Log.e("VicSdk", "Vic error 103: get user keypair failed", e)
                // A card that cannot be decoded is reported to the listeners right away with its
                // own error 103. It is then skipped because vicToken stays null. Listeners can
                // therefore get cardsUpdateFinished more than once for one fetch.
                cardListener?.forEach {
                    it.cardsUpdateFinished(
                        arrayOf(
                            VicError(
                                103,
                                "get user keypair failed",
                                cardToken
                            )
                        )
                    )
                }
            }
            if (vicToken !== null) {
                // The card subject must equal the DID built from this user's public key in
                // getCards. A card issued to another key is rejected with error 102.
                if (userPub != vicToken.subject) {
                    Log.e("VicSdk", "Vic error 102: Validation of claim subject failed")
                    errors += VicError(
                        102,
                        "Validation of claim subject failed",
                        cardToken
                    )
                    continue
                }

                try {
                    val card = Card.fromVicToken(vicToken, cardToken)
                    // Each += reads the stored cards back through the getter, which parses the
                    // JSON and notifies cardsRetrievingFromLocalStorageFinished, then writes the
                    // whole array again. One fetch with n cards causes n reads and n writes.
                    this.cards += card
                } catch (e: Exception) {
                    Log.e("VicSDK", "Vic error 101: parse error", e)
                    errors += VicError(
                        101,
                        "Parsing failed",
                        cardToken
                    )
                }
            }

        }

        // notify all card listeners
        cardListener?.forEach {
            // This runs once after the loop, even when no error was collected. In that case
            // listeners receive an empty array.
            it.cardsUpdateFinished(
                errors
            )
        }

        // notify all card update listeners
        cardUpdateListener?.forEach {
            it.cardUpdate()
        }

        // This returns the cards as read back from storage, not the in-memory list built in the
        // loop.
        return this.cards
    }

    /**
     * Clears all the locally saved VIC Cards.
     */
    fun clearCards() {
        // Claims are emptied too, so a later fetch sends no claims until setVekaNrClaims is called
        // again.
        storageService?.clear()
        this.cards = arrayOf()
        this.vekaNrClaims = arrayOf()

        // notify all the card update listeners
        cardUpdateListener?.forEach {
            it.clearCards()
        }
    }

    /**
     * Gets the public key of the current user as hex string.
     *
     * @return the public key as hex string.
     */
    fun getUserPublicKey(context: Context): String {
        return Hex.bytesToHex(KeyService(context).pubKey)
    }

    /**
     * Sets the card image (card background) to use for all cards.
     *
     * @param cardRes the id of the ressource.
     *                This has to be resolved previously, i.e. by using "R.drawable.mycardimage".
     */
    fun setCardImage(
        cardRes: Int,
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): VicSdk {
        // The card number is normalized, so formatted and plain numbers hit the same entry. An
        // empty number applies to every card of the type.
        cardBackgrounds[Pair(type, Utils.unformatCardNumber(cardNumber))] = cardRes
        return this
    }

    /**
     * Sets the card main text color to use for all cards.
     *
     * @param colorCode the hex text color code (i.e. "#1C1A13").
     */
    fun setCardTextColor(
        colorCode: String,
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): VicSdk {
        try {
            // An invalid color code is only logged, and any earlier value for the key is kept.
            val color: Int = Color.parseColor(colorCode)

            cardTextColors[Pair(type, Utils.unformatCardNumber(cardNumber))] = color
        } catch (e: IllegalArgumentException) {
            Log.e(
                "VicSdk",
                "Value \"$colorCode\" Cannot be parsed as color. Please use a Hex Color Code i.e. \"#FFFFFF\"",
                e
            )
        }
        return this
    }

    fun setMandatoryFreeField(
        freeText: String,
        cardNumber: String = ""
    ): VicSdk {
        cardFreeTexts[Utils.unformatCardNumber(cardNumber)] = freeText

        return this
    }

    /**
     * Sets the additional card text color to use for all cards.
     * The view element will not be shown if no color is set.
     * Uses the main text color if not set.
     *
     * @param colorCode the hex text color code (i.e. "#1C1A13").
     */
    fun setCardSecondaryTextColor(
        colorCode: String,
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): VicSdk {
        try {
            val color: Int = Color.parseColor(colorCode)

            cardSecondaryTextColors[Pair(type, Utils.unformatCardNumber(cardNumber))] = color
        } catch (e: IllegalArgumentException) {
            Log.e(
                "VicSdk",
                "Value \"$colorCode\" Cannot be parsed as color. Please use a Hex Color Code i.e. \"#FFFFFF\"",
                e
            )
        }
        return this
    }

    fun setShowComplementaryCardBackside(
        showComplementaryCardBackside: Boolean,
    ): VicSdk {
        VicSettings.showComplementaryCardBackside = showComplementaryCardBackside

        return this
    }

    /**
     * Gets the card image (card background) to use for all cards.
     *
     * @return the id of the ressource. This will be "null" if no ressource was set.
     */
    fun getCardImage(
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): Int? {
        // This is an exact lookup with no fallback. Entries are stored under the unformatted
        // number, so cardNumber must already be in that form.
        return cardBackgrounds[Pair(type, cardNumber)]
    }

    /**
     * Gets the card image (card background) to use for all cards or a default image, if not set.
     *
     * @return the id of the ressource or the default background drawable id, if not set.
     */
    fun getCardImageOrDefault(
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): Int {
        // Lookup order for type X and number N: (X, N), then (DEFAULT, N), then (X, ""), then
        // (DEFAULT, ""), then the built-in drawable.
        return cardBackgrounds[Pair(type, cardNumber)]
            ?: cardBackgrounds[Pair(VicCardType.DEFAULT, cardNumber)]
            ?: cardBackgrounds[Pair(type, "")]
            ?: cardBackgrounds[Pair(VicCardType.DEFAULT, "")]
            ?: defaultCardBackground
    }

    /**
     * Gets the card main text color to use for all cards.
     *
     * @return the text color as color int. This will be "null" if no text color was set.
     */
    fun getCardTextColor(
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): Int? {
        return cardTextColors[Pair(type, cardNumber)]
    }

    /**
     * Gets the card main text color to use for all cards or a default color, if not set.
     *
     * @return the text color as color int or the default text color, if not set.
     */
    fun getCardTextColorOrDefault(
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): Int {
        // This uses the same order as the card image. init puts the resource text color under
        // (DEFAULT, "").
        return cardTextColors[Pair(type, cardNumber)]
            ?: cardTextColors[Pair(VicCardType.DEFAULT, cardNumber)]
            ?: cardTextColors[Pair(type, "")]
            ?: cardTextColors[Pair(VicCardType.DEFAULT, "")]
            ?: defaultCardTextColor
    }

    fun getCardFreeField(cardNumber: String): String? {
        // This is an exact match only. A text set without a card number is found only by passing
        // an empty string.
        return cardFreeTexts[cardNumber]
    }

    /**
     * Gets the card secondary card text color to use for all cards.
     *
     * @return the text color as color int. This will be "null" if no text color was set.
     */
    fun getCardSecondaryTextColor(
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): Int? {
        return cardSecondaryTextColors[Pair(type, cardNumber)]
    }

    /**
     * Gets the card secondary text color to use for all cards.
     *
     * @return the text color as color int.
     * Uses the main text color, if the secondary card text color was not set.
     * Uses a default color, if neither the secondary nor the main text color is set.
     */
    fun getCardSecondaryTextColorOrTextColorOrDefault(
        type: VicCardType = VicCardType.DEFAULT,
        cardNumber: String = ""
    ): Int {
        // The secondary color goes through the same four keys, then falls back to the whole main
        // text color chain.
        return cardSecondaryTextColors[Pair(type, cardNumber)]
                ?: cardSecondaryTextColors[Pair(VicCardType.DEFAULT, cardNumber)]
                ?: cardSecondaryTextColors[Pair(type, "")]
                ?: cardSecondaryTextColors[Pair(VicCardType.DEFAULT, "")]
                ?: getCardTextColorOrDefault(type, cardNumber)
    }

    /**
     * Checks, if a background ressource was set
     *
     * @return "true", if a background ressource was set.
     */
    fun isCardImageSet(
        type: VicCardType,
        cardNumber: String = ""
    ): Boolean {
        // Only the given type is checked, not DEFAULT. For DEFAULT this is always true, because
        // (DEFAULT, "") is present from the start.
        return cardBackgrounds[Pair(type, cardNumber)] != null ||
                cardBackgrounds[Pair(type, "")] != null
    }

    fun getShowComplementaryCardBackside() = VicSettings.showComplementaryCardBackside

    /**
     * Registers the given CardUpdateListener.
     * This may be removed when the calling activity goes into the "onPaused()" call,
     * to reduce memory leaks.
     *
     * @param listener the CardUpdateListener to add.
     */
    fun registerCardUpdateListener(listener: CardUpdateListener) {
        this.cardUpdateListener?.add(listener)
    }

    /**
     * Unregisters the given CardUpdateListener.
     * This may be used when the calling activity goes into the "onPaused()" call,
     * to reduce memory leaks.
     *
     * @param listener the CardUpdateListener to remove.
     */
    fun unregisterCardUpdateListener(listener: CardUpdateListener) {
        this.cardUpdateListener?.remove(listener)
    }

    /**
     * Sets the cards fragment.
     *
     * @param fragment the fragment.
     */
    fun setCardsFragment(fragment: MyCardsFragment) {
        // set the cards fragment for selecting cards
        this.cardsFragment = fragment

        // set this cardListener for linking cardListener events
        fragment.cardListener = object : CardListener {
            // The fragment's callbacks are forwarded to every SDK card listener.
            override fun didSelectCardAt(index: Int) {
                // notify all vic sdk card listeners
                cardListener?.forEach {
                    it.didSelectCardAt(index)
                }
            }

            override fun cardsUpdateFinished(errors: Array<VicError>) {
                // notify all vic sdk card listeners
                cardListener?.forEach {
                    it.cardsUpdateFinished(errors)
                }
            }

            override fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>) {
                // notify all vic sdk card listeners
                cardListener?.forEach {
                    it.cardsRetrievingFromLocalStorageFinished(errors)
                }
            }
        }
    }

    /**
     * Removes the attached cards fragment.
     * Useful to prevent memory leaks.
     */
    fun removeCardsFragment() {
        cardsFragment = null
    }

    /**
     * Selects the card at the given index.
     * Requires a MyCardsFragment to be registered previously.
     *
     * @param index the index of the card to select.
     */
    fun selectCardAt(index: Int) {
        // Without a registered fragment this does nothing.
        cardsFragment?.scrollToPosition(index)
    }

    /**
     * Selects the card with the given card number.
     * Requires a MyCardsFragment to be registered previously.
     *
     * @param cardNumber the card number of the card to select.
     */
    fun selectCard(cardNumber: String) {
        cardsFragment?.scrollToCardNumber(cardNumber)
    }

    /**
     * Adds a card listener.
     *
     * @param listener the card listener.
     */
    fun addCardListener(listener: CardListener) {
        this.cardListener?.add(listener)
    }

    /**
     * Removes the given card listener, if it exists.
     *
     * @param listener the card listener to remove.
     */
    fun removeCardListener(listener: CardListener) {
        this.cardListener?.remove(listener)
    }

    /**
     * Allows to hide tutorial screens.
     * All screens that are not specified will still be shown.
     *
     * @param screens the screens to be hidden in tutorial.
     */
    fun hideTutorialScreen(vararg screens: TutorialScreen) {
        screens.forEach {
            // remove drops only the first match, so hiding a screen twice or hiding one already
            // hidden does nothing.
            tutorialScreens.remove(it)
        }
    }

    /**
     * Gets the screens that are shown when opening the tutorial.
     * Will return the full list, when nothing is hidden.
     *
     * @return the screens that are shown when opening the tutorial.
     */
    fun getTutorialScreens(): List<TutorialScreen> {
        // This returns the backing list, so screens hidden later also disappear from a list
        // obtained earlier.
        return tutorialScreens
    }

    /**
     * Listener to listen to card updates.
     */
    interface CardUpdateListener {
        /**
         * Notifies all attached card update listeners, that the user cards have been updated.
         * This will be called, when the updated cards were parsed and stored locally.
         */
        fun cardUpdate()

        /**
         * Notifies all attached card update listeners, that the user cards have been cleared.
         */
        fun clearCards()
    }

    /**
     * Listener to listen to card actions.
     */
    interface CardListener {
        /**
         * Notifies that a card was selected.
         *
         * @param index the index of the card that was selected.
         */
        fun didSelectCardAt(index: Int)

        /**
         * Notifies that the get cards request finished and whether it was successful or not,
         *
         * @param errors the errors that occurred.
         */
        fun cardsUpdateFinished(errors: Array<VicError>)

        /**
         * Notifies that the get cards request finished and whether it was successful or not,
         * called when the cards load from the local memory
         *
         * @param errors the errors that occurred.
         */
        fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>)
    }

    var cards: Array<Card>
        get() {
            // Listeners get this array in the finally block on every read that reaches the parse,
            // with error 106 when parsing fails. A missing or blank entry returns earlier, so no
            // listener is notified then.
            var error: Array<VicError> = arrayOf()
            val jsonString = storageService?.get("cards")

            // return empty array, if no cards are saved
            if (jsonString.isNullOrBlank() || jsonString == "\"[]\"") {
                return arrayOf()
            }

            return try {
                Gson().fromJson(jsonString, Array<Card>::class.java)
            } catch (e: JsonSyntaxException) {
                Log.e(
                    "VicSdk",
                    "Vic error 106: get user default key failed (Error retrieving the cards data from the local storage)",
                    e
                )
                error += VicError(
                    106,
                    "get user default key failed",
                    null
                )
                arrayOf()
            } finally {
                cardListener?.forEach {
                    it.cardsRetrievingFromLocalStorageFinished(
                        error
                    )
                }
            }
        }

    set(cards) {
        // The setter keeps no in-memory copy, so the getter always reads from storage. Before init
        // there is no storageService, so writes do nothing and reads return an empty array.
        storageService?.store("cards", cards)
    }

    /**
     * The index of the actual selected card or "null" if no fragment was set previously.
     */
    var currentCardIndex: Int?
        get() {
            // get the index of the actual selected card, if possible
            return cardsFragment?.getCurrentCardIndex()
        }

        set(value) {}

    const val SWITZERLAND_COUNTRY_CODE: String = "CH"
    const val LIECHTENSTEIN_COUNTRY_CODE: String = "LI"
    const val LIECHTENSTEIN_IDNR_PREFIX: String = "438"
    /**
     * These are keys in the default shared preferences. Renaming them loses a stored language
     * override.
     */
    const val OVERRIDE_LANG: String = "vicsdk.language.override"
    const val OVERRIDDEN_SYS_LANG: String = "vicsdk.language.overridden.old"
}
