/*
 * Drives the Veka module from JS calls through the card SDK's screens, against an
 * InsuranceCardServer that is started for each test and stopped after it. It covers the mapping of
 * environment names, a stable public key, the language setting, fetching and showing a card, the
 * barcode popup, the card's back side, the tutorial pages and a stored check-in. It also checks in
 * at a desk by QR scan and shows the error screen when the desk refuses a card. The qualifiers fix
 * the screen at 411 by 891 dp.
 */
package online.jaldano.groupemutuel.veka

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ch.ti8m.vk.vicsdk.CardSelectionActivity
import ch.ti8m.vk.vicsdk.CheckInActivity
import ch.ti8m.vk.vicsdk.MyCardsFragment
import ch.ti8m.vk.vicsdk.R
import ch.ti8m.vk.vicsdk.TutorialActivity
import ch.ti8m.vk.vicsdk.TutorialScreen
import ch.ti8m.vk.vicsdk.VicEnv
import ch.ti8m.vk.vicsdk.VicSdk
import ch.ti8m.vk.vicsdk.VicSettings
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.view.VKCardBackView
import com.google.zxing.common.BitArray
import com.google.zxing.oned.Code128Reader
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import stub.vic.InsuranceCardServer

/** The Veka module's jobs, from JS through the SDK's screens to the stand-in backend and desk. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VekaTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * JUnit builds a new instance for each test, so each test gets its own server, and stop() shuts
   * it down afterwards.
   */
  private val server = InsuranceCardServer().start()
  private val host = ReactHost(app) {}

  @After
  fun stop() = server.stop()

  /**
   * The most recent screen that the host has recorded.
   */
  private fun screen() = host.screens.last().get()
  private fun texts() = ReactHost.texts(screen().window.decorView)

  @Test
  fun picksTheEnvironmentAndLanguageAndGivesOneKey() {
    // "sta" maps to STAGE, "live" to PROD and "dev" to DEV.
    host.call("Veka.configureEnv", listOf("sta"))
    assertEquals(VicEnv.STAGE, VicSettings.environment)
    host.call("Veka.configureEnv", listOf("live"))
    assertEquals(VicEnv.PROD, VicSettings.environment)
    host.call("Veka.configureEnv", listOf("dev"))
    assertEquals(VicEnv.DEV, VicSettings.environment)

    val key = host.call("Veka.getPubKey", emptyList()) as String
    // Exactly 64 lowercase hex digits, and a second call gives the same key.
    assertTrue(key.matches(Regex("[0-9a-f]{64}")))
    assertEquals(key, host.call("Veka.getPubKey", emptyList()))

    // JS may set the language while no activity is current, as at startup.
    host.context.onHostResume(null)
    // Italian set here still takes effect: the card screen then shows its label in Italian.
    host.call("Veka.configureLang", listOf("it"))
    host.call("Veka.showCards", listOf(ANNA))
    assertTrue(texts().contains("Numero della tessera"))
  }

  @Test
  fun showCardsFetchesStoresAndShowsTheCard() {
    host.call("Veka.showCards", listOf(ANNA))

    // The stored number is the 20 digits grouped by five: "80756000080000012345" becomes "80756
    // 00008 00000 12345".
    assertEquals("80756 00008 00000 12345", VicSdk.cards.single().cardNumber)
    assertTrue(texts().containsAll(listOf("Muster Anna", "756.1234.5678.97", "12.04.1985, F", "31.12.2035")))
    // The fragment's card listener leaves the snap helper's scroll listener, which snaps a dragged card into place.
    val cards = ReactHost.views(screen().window.decorView).first { it.id == R.id.card_recycler }
    // mScrollListeners is RecyclerView's private list, read by reflection; a listener whose class
    // starts with SnapHelper's name belongs to the snap helper.
    assertTrue(ReflectionHelpers.getField<List<Any>>(cards, "mScrollListeners").any { it.javaClass.name.startsWith(SnapHelper::class.java.name) })
  }

  @Test
  fun cardShowsBarcodeBackTutorialAndCheckIn() {
    // Set before showCards, this free text later appears on the card's back side.
    VicSdk.setMandatoryFreeField("Free text", LUCA)
    host.call("Veka.showCards", listOf(LUCA))

    // Several views may carry the barcode id, so only the one that is shown is clicked.
    ReactHost.views(screen().window.decorView).first { it.id == R.id.card_barcode && it.isShown }.performClick()
    val popup = shadowOf(app).latestPopupWindow
    assertTrue(popup.isShowing)
    val barcode = (popup.contentView.findViewById<ImageView>(R.id.vk_card_barcode).drawable as BitmapDrawable).bitmap
    // Each black pixel in the bitmap's top row sets the bit at its x, which gives Code128Reader
    // one scan line to decode back to LUCA's digits.
    val bars = BitArray(barcode.width).apply { (0 until barcode.width).filter { barcode.getPixel(it, 0) == Color.BLACK }.forEach(::set) }
    assertEquals(LUCA, Code128Reader().decodeRow(0, bars, null).text)
    // The screen is at full brightness while the barcode shows.
    assertEquals(1f, screen().window.attributes.screenBrightness)
    popup.dismiss()

    host.call("click", listOf("Back side"))
    val back = ReactHost.views(screen().window.decorView).filterIsInstance<VKCardBackView>().single()
    assertEquals(View.VISIBLE, back.visibility)
    assertTrue(ReactHost.texts(back).containsAll(listOf("LI", "Free text")))

    // The key is "card_checked_in" followed by LUCA's spaced number. This stored check-in is what
    // shows as "Checked in: Desk | " once the tutorial closes.
    StorageService(app).store("card_checked_in80438 00008 00000 67890", CheckIn("Desk", System.currentTimeMillis()))
    host.call("click", listOf("Help"))
    assertEquals(
      listOf(TutorialScreen.WELCOME_SCREEN, TutorialScreen.QR_CODE_SCREEN, TutorialScreen.BARCODE_SCREEN, TutorialScreen.BACK_OF_CARD_SCREEN),
      (screen() as TutorialActivity).tutorialScreens
    )
    // A holder that showed the QR code page shows no overlay once it is rebound to the barcode page.
    val pages = screen().findViewById<RecyclerView>(R.id.tutorial_recycler)
    val adapter = pages.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // View type 0 is bound first to position 1, the QR code page, then to position 2, the barcode
    // page, so the test checks that the holder drops the earlier image.
    val page = adapter.createViewHolder(pages, 0).also { adapter.bindViewHolder(it, 1); adapter.bindViewHolder(it, 2) }
    assertNull(page.itemView.findViewById<ImageView>(R.id.tutorial_image_primary).drawable)
    host.call("click", listOf("Close"))
    assertTrue(texts().any { it.startsWith("Checked in: Desk | ") })
  }

  @Test
  fun checksInWithTheDesksQrCode() {
    host.call("Veka.showCards", listOf(ANNA))
    // The camera permission is granted before Check in, so the scanner can open.
    host.call("allow", listOf(Manifest.permission.CAMERA))
    host.call("click", listOf("Check in"))
    host.call("scan", listOf(DESK))
    assertTrue(texts().contains("Do you want to check in at Hôpital de Sion, reception?"))

    host.call("click", listOf("Confirm"))
    assertTrue(texts().contains("You are checked in at Hôpital de Sion, reception."))
    assertNotNull(StorageService(app).get("card_checked_in80756 00008 00000 12345"))
  }

  @Test
  fun appLinkCheckInShowsTheErrorWhenTheDeskRefusesTheCard() {
    host.call("Veka.showCards", listOf(ANNA))
    // With its token replaced, the card is one the desk refuses.
    VicSdk.cards = arrayOf(VicSdk.cards.single().copy(token = "not the insurer's"))

    // Opens card selection with the desk's URL as its request extra, as an app link would.
    val selection = Robolectric.buildActivity(
      CardSelectionActivity::class.java, Intent(app, CardSelectionActivity::class.java).putExtra(MyCardsFragment.REQUEST_URL, DESK)
    ).setup().get()
    selection.findViewById<RecyclerView>(R.id.card_selection_recycler).getChildAt(0).performClick()
    // Lets the selection's asynchronous work finish, then the activity it started is built from
    // its intent.
    host.settle(3000)
    val checkIn = Robolectric.buildActivity(CheckInActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    checkIn.findViewById<View>(R.id.confirm).performClick()
    host.settle(3000)

    assertTrue(ReactHost.texts(checkIn.window.decorView).containsAll(listOf("The check-in did not work.", "Try again")))
  }

  companion object {
    /**
     * Card numbers as 20 digits with no spaces, and the desk's check-in request URL that the scan
     * and the app link hand in.
     */
    const val ANNA = "80756000080000012345"
    const val LUCA = "80438000080000067890"
    const val DESK = "https://checkin.desk.example/checkin/request"
  }
}
