/*
 * Drives VicSdk's card fetching against a local HTTPS backend. Each test queues two answers, the
 * first for the time request and the second for the cards request. It then starts the fetch
 * through the example's React host or straight through the SDK. A card listener collects the error
 * codes of each cards update, and the tests check these codes together with the no-cards view, the
 * stored cards and the recorded requests. One test shadows the key service so that signing cannot
 * succeed, and after each test the backend stops and the environment returns to DEV.
 */
package ch.ti8m.vk.vicsdk

import android.view.View
import ch.ti8m.vk.vicsdk.utils.KeyService
import milador.service.InsurerClaimToken
import milador.service.PublicTokenService
import milador.service.VicToken
import milador.util.Hex
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress
import java.security.SecureRandom
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import stub.vic.InsuranceCardServer

/** The user's key pair with its private half lost, so that no claim can be signed. */
@Implements(KeyService::class)
class KeyServiceWithoutPrivateKey {
  /**
   * Empty bytes stand where the private key would be; the test that expects error 105 runs with
   * this shadow.
   */
  @Implementation
  fun getPrivKey() = ByteArray(0)
}

/** The error paths of fetching the cards, against a backend that gives the answers a test needs. */
@RunWith(RobolectricTestRunner::class)
class FetchCardsTest {

  private val backend = MockWebServer().apply {
    // The backend answers over HTTPS with the stub card server's TLS setup, on the loopback
    // address and port 443, and starts as soon as the test object is built, before any test body
    // runs.
    useHttps(InsuranceCardServer.tls().socketFactory, false)
    start(InetAddress.getByName("127.0.0.1"), 443)
  }
  /**
   * The host is built with no extra setup; fetch goes through it to open the cards screen as JS
   * would.
   */
  private val host = ReactHost(RuntimeEnvironment.getApplication() as MainApplication) {}
  /**
   * Filled by the listener that fetch adds, with the numeric code of each error.
   */
  private val errors = mutableListOf<Int>()

  @After
  fun stop() {
    backend.shutdown()
    // Resets the environment so that the PROD setting of one test does not carry over into the
    // next.
    VicSettings.environment = VicEnv.DEV
  }

  /** Shows the cards with the backend's answers to the time and cards requests; gives the error codes that listeners got. */
  private fun fetch(cards: MockResponse, time: MockResponse = MockResponse().setBody("""{"utcTime":"2026-01-01T00:00:00Z"}""")): List<Int> {
    VicSdk.addCardListener(object : VicSdk.CardListener {
      override fun didSelectCardAt(index: Int) {}
      // Only the cards update's errors are kept, mapped to their numeric codes; the other
      // callbacks are ignored.
      override fun cardsUpdateFinished(errors: Array<VicError>) { this@FetchCardsTest.errors += errors.map { it.code } }
      override fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>) {}
    })
    // Order matters: the backend answers in queue order, and the time request comes before the
    // cards request.
    backend.enqueue(time)
    backend.enqueue(cards)
    // Shows the cards for one card number through the Veka module, the way JS calls it.
    host.call("Veka.showCards", listOf("80756000080000012345"))
    return errors
  }

  /**
   * Finds the no-cards view by id among the views of the newest screen.
   */
  private fun noCardsShown() =
    ReactHost.views(host.screens.last().get().window.decorView).first { it.id == R.id.no_cards_view }.visibility == View.VISIBLE

  @Test
  fun requestsCarryTheStoredSessionAndProductionLogsNoBodies() {
    // Stores session s1 in the SDK's preferences with a synchronous commit, so it is in place
    // before the fetch builds its requests.
    RuntimeEnvironment.getApplication().getSharedPreferences("vicsdk.sharedprefs", 0).edit().putString("session", "s1").commit()
    VicSettings.environment = VicEnv.PROD
    val logged = mutableListOf<String>()
    val log = object : Handler() {
      override fun publish(record: LogRecord) { logged += record.message }
      override fun flush() {}
      override fun close() {}
    }
    // Captures OkHttp's log records; the handler is removed again once the fetch has settled.
    Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)
    // Straight from the SDK, since the cards screen clears the SDK's stored data as it starts.
    backend.enqueue(MockResponse().setBody("""{"utcTime":"2026-01-01T00:00:00Z"}"""))
    backend.enqueue(MockResponse().setBody("[]"))
    VicSdk.fetchCards(RuntimeEnvironment.getApplication()).subscribe({}, {})
    // Gives the asynchronous fetch up to three seconds to finish.
    host.settle(3000)
    Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)

    // The first request sent carries the stored session as its authorization header.
    assertEquals("s1", backend.takeRequest().getHeader("authorization"))
    // Under PROD, no message may contain the insured-persons path or start with a bracket, so
    // neither that request line nor a JSON array body is logged.
    assertEquals(emptyList<String>(), logged.filter { it.contains("insuredpersons") || it.startsWith("[") })
  }

  @Test
  fun failedRequestGives100AndTheNoCardsView() {
    // A 500 on the cards request is reported as error 100, once, and the no-cards view shows.
    assertEquals(listOf(100), fetch(MockResponse().setResponseCode(500)))
    assertTrue(noCardsShown())
  }

  @Test
  fun noCardsShowTheNoCardsView() {
    // An empty card list is no error, yet the no-cards view still shows.
    assertEquals(emptyList<Int>(), fetch(MockResponse().setBody("[]")))
    assertTrue(noCardsShown())
  }

  /** The backend's answer of one card that an insurer signed for [subject]. */
  private fun cardFor(subject: String): MockResponse {
    // A fresh Ed25519 insurer key for each card; its public half goes with the token in hex.
    val insurer = Ed25519PrivateKeyParameters(SecureRandom())
    val pub = insurer.generatePublicKey().encoded
    val card = VicToken(
      "Muster", "Anna", "1985-04-12", "f", "7561234567897", "1560", "Example Health",
      "80756000080000012345", "2024-01-01", "2035-12-31", "0", "KVG"
    ).apply { this.subject = subject }
    // Signs the card with the insurer key; the body is a JSON array holding that one token.
    val token = PublicTokenService(pub, insurer.encoded, VicToken::class.java).encode(card, Hex.bytesToHex(pub))
    return MockResponse().setBody("[\"$token\"]")
  }

  @Test
  fun failedTimeRequestSignsWithTheLocalTimeAndFetchesTheCardsOnce() {
    // The subject is the DID prefix followed by the hex of this device's public key, so the card
    // is addressed to this user.
    val user = InsurerClaimToken.didPrefix + Hex.bytesToHex(KeyService(RuntimeEnvironment.getApplication()).pubKey)
    assertEquals(emptyList<Int>(), fetch(cardFor(user), time = MockResponse().setResponseCode(500)))
    // Exactly two requests, the failed time request and one cards request, so the failed time is
    // neither retried nor does it cause a second cards fetch.
    assertEquals(2, backend.requestCount)
    assertEquals(1, VicSdk.cards.size)
    assertFalse(noCardsShown())
  }

  @Test
  fun cardForAnotherSubjectGives102() {
    // A card signed for another subject is refused with error 102 and never stored.
    assertEquals(listOf(102), fetch(cardFor("did:vic:someone-else")))
    assertTrue(VicSdk.cards.isEmpty())
  }

  @Test
  @Config(shadows = [KeyServiceWithoutPrivateKey::class])
  fun claimThatCannotBeSignedGives105() {
    // The cards answer does not matter here; the missing private key alone gives error 105.
    assertEquals(listOf(105), fetch(MockResponse().setBody("[]")))
  }

  @Test
  fun undecodableCardGives103() {
    // A body whose token cannot be verified as signed gives error 103.
    assertEquals(listOf(103), fetch(MockResponse().setBody("[\"v2.public.bm90IHNpZ25lZA\"]")))
  }
}
