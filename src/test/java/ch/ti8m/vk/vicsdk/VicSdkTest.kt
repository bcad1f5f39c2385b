/*
 * Exercises VicSdk's card appearance settings, listeners and language override inside the app
 * under Robolectric. The appearance test sets images, colours and a free field by card type and
 * card number. It reads them back through lookups that fall back from the most specific setting to
 * the defaults. The listener test lets a cards fragment fetch from the stub card server, then
 * selects a card and clears the cards, checking what each listener heard and in which order. The
 * language test sets French, then follows a later system change to German.
 */
package ch.ti8m.vk.vicsdk

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.vic.InsuranceCardServer

/** The VicSdk calls that the app makes or may make. */
@RunWith(RobolectricTestRunner::class)
class VicSdkTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun cardSettingsFallBackFromTypeAndNumberToTheDefaults() {
    // Card numbers are given here with spaces and looked up below without them, so spaces do not
    // count when numbers are matched.
    VicSdk.setCardImage(1, VicCardType.MANDATORY, "11111 22222")
      .setCardImage(2, VicCardType.DEFAULT, "33333")
      .setCardImage(3, VicCardType.COMPLEMENTARY)
    assertEquals(1, VicSdk.getCardImageOrDefault(VicCardType.MANDATORY, "1111122222"))
    // The number's own image, 2, set under DEFAULT, comes before image 3, which was set for the
    // type alone.
    assertEquals(2, VicSdk.getCardImageOrDefault(VicCardType.COMPLEMENTARY, "33333"))
    // A number with nothing of its own falls back to the image for its type.
    assertEquals(3, VicSdk.getCardImageOrDefault(VicCardType.COMPLEMENTARY, "44444"))
    // A type with nothing set falls back to the SDK's general card image.
    assertEquals(VicSdk.getCardImage(), VicSdk.getCardImageOrDefault(VicCardType.COMPLEMENTARY_BACK, "44444"))
    // An image set for the type alone counts as set for any number.
    assertTrue(VicSdk.isCardImageSet(VicCardType.COMPLEMENTARY, "44444"))

    // With no colour set, the text colour is the library's value colour resource.
    assertEquals(app.getColor(R.color.sdk_text_value_color), VicSdk.getCardTextColorOrDefault(VicCardType.MANDATORY, "55555"))
    // The unparsable second colour leaves the first one in place, as the next check shows.
    VicSdk.setCardTextColor("#102030", VicCardType.MANDATORY).setCardTextColor("no colour", VicCardType.MANDATORY)
    assertEquals(Color.parseColor("#102030"), VicSdk.getCardTextColorOrDefault(VicCardType.MANDATORY, "55555"))
    // With no secondary colour set, the secondary lookup falls back to the text colour.
    assertEquals(Color.parseColor("#102030"), VicSdk.getCardSecondaryTextColorOrTextColorOrDefault(VicCardType.MANDATORY, "55555"))
    // A secondary colour set for the number alone, with no type, then applies to the MANDATORY
    // card of that number.
    VicSdk.setCardSecondaryTextColor("#405060", cardNumber = "55555")
    assertEquals(Color.parseColor("#405060"), VicSdk.getCardSecondaryTextColorOrTextColorOrDefault(VicCardType.MANDATORY, "55555"))

    VicSdk.setMandatoryFreeField("Free text", "66666 66666")
    assertEquals("Free text", VicSdk.getCardFreeField("6666666666"))
  }

  @Test
  fun listenersHearFetchingSelectingAndClearing() {
    // Collects what both listeners heard, in the order they heard it.
    val heard = mutableListOf<String>()
    VicSdk.addCardListener(object : VicSdk.CardListener {
      override fun didSelectCardAt(index: Int) { heard += "selected $index" }
      override fun cardsUpdateFinished(errors: Array<VicError>) { heard += "updated ${errors.size}" }
      override fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>) {}
    })
    VicSdk.registerCardUpdateListener(object : VicSdk.CardUpdateListener {
      override fun cardUpdate() { heard += "cards" }
      override fun clearCards() { heard += "cleared" }
    })
    val server = InsuranceCardServer().start()
    try {
      // Two card numbers are claimed before the fragment starts fetching.
      VicSdk.setVekaNrClaims(arrayOf("80756000080000012345", "80438000080000067890"))
      val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
      // Adding the cards fragment is what starts the fetch that the listeners hear about.
      activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MyCardsFragment()).commitNow()
      val host = ReactHost(app) {}
      host.settle(3000)
      // First the update ends with no errors, then the update listener hears of new cards.
      assertEquals(listOf("updated 0", "cards"), heard.take(2))

      VicSdk.selectCardAt(1)
      host.settle(1000)
      assertEquals("selected 1", heard.last())
      // Selecting card 1 also moves the current card index.
      assertEquals(1, VicSdk.currentCardIndex)
    } finally {
      server.stop()
    }
    // Clearing tells the update listener last and leaves no cards behind.
    VicSdk.clearCards()
    assertEquals("cleared", heard.last())
    assertEquals(0, VicSdk.cards.size)
  }

  @Test
  fun languageOverrideFollowsALaterSystemLanguageChange() {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    VicSdk.setLanguage(activity, VicLang.FR)
    assertEquals("Fermer", activity.getString(R.string.vic_sdk_close))

    // The system language changes to German after the French override was set.
    RuntimeEnvironment.setQualifiers("de")
    VicSdk.updateLanguage(activity)
    // After updateLanguage, a newly attached context shows the German text, so the later system
    // language wins.
    assertEquals("Schliessen", LocaleHelper.onAttach(app).getString(R.string.vic_sdk_close))
  }
}
