// Stand-in for the insurance-card backend and a check-in desk, servers that can't be had here:
// one local HTTPS server (127.0.0.1:443, certificate replacement.p12) that answers for the hosts
// that the hosts file of this folder points here, with the insured persons of insured-persons.json.
package stub.vic

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.SecureRandom
import java.time.OffsetDateTime
import java.time.ZoneOffset
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import milador.exception.MiladorException
import milador.service.InsurerClaimToken
import milador.service.PublicTokenService
import milador.service.SelectiveDisclosureRequest
import milador.service.SelectiveDisclosureResponse
import milador.service.Token
import milador.service.VicToken
import milador.util.Hex
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters

/**
 * The card backend: `GET …/time`, and `POST …/tokens/insuredpersons`, which verifies each signed
 * claim and answers with a card token, signed by the insurer, for each vekaNr that it knows.
 * The desk: `GET /checkin/request` serves its signed request, and `POST /checkin/response` takes
 * the user's answer with 201 once it verifies.
 */
class InsuranceCardServer(dataFile: File = File(FOLDER, "insured-persons.json")) {
    // Card fields come from the data file; dates of the token's own claims are set when it is signed.
    private val gson = GsonBuilder()
        .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { json, _, _ -> OffsetDateTime.parse(json.asString) })
        .create()
    private val data = gson.fromJson(dataFile.readText(), JsonObject::class.java)
    private val persons = data.getAsJsonObject("insuredPersons")
    private val insurer = Ed25519PrivateKeyParameters(SecureRandom())
    private val desk = Ed25519PrivateKeyParameters(SecureRandom())
    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(tls())
        server.createContext("/") { exchange ->
            exchange.use {
                val path = it.requestURI.path
                val body = it.requestBody.readBytes().decodeToString()
                when {
                    path.endsWith("/time") -> answer(it, 200, gson.toJson(mapOf("utcTime" to now().toString())))
                    path.endsWith("/tokens/insuredpersons") -> cards(it, gson.fromJson(body, Array<String>::class.java))
                    path == "/checkin/request" -> answer(it, 200, gson.toJson(deskRequest()))
                    path == "/checkin/response" -> answer(it, if (verifies(gson.fromJson(body, String::class.java))) 201 else 400, "")
                    else -> answer(it, 404, "")
                }
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun cards(exchange: HttpExchange, claims: Array<String>) {
        val verified = try {
            claims.map { token ->
                (decode(token, InsurerClaimToken::class.java) as InsurerClaimToken).also {
                    if (it.issuer != InsurerClaimToken.didPrefix + footer(token)) throw MiladorException("claim not issued by its signer")
                }
            }
        } catch (e: MiladorException) {
            return answer(exchange, 400, gson.toJson(e.message))
        }
        val cards = verified.mapNotNull { claim ->
            persons.get(claim.vekaNrToken)?.let { person ->
                val card = gson.fromJson(person, VicToken::class.java)
                card.subject = claim.issuer
                sign(card, insurer)
            }
        }
        answer(exchange, 200, gson.toJson(cards))
    }

    private fun deskRequest() = sign(SelectiveDisclosureRequest().apply {
        location = data.get("desk").asString
        callback = "https://checkin.desk.example/checkin/response"
    }, desk)

    /** The answer is for this desk, and discloses a card that the insurer signed for the answer's signer. */
    private fun verifies(answer: String?): Boolean = try {
        val response = decode(answer, SelectiveDisclosureResponse::class.java) as SelectiveDisclosureResponse
        val card = decode(response.disclosedToken, VicToken::class.java, hex(insurer))
        response.audience == hex(desk) && card.subject == response.issuer &&
            response.issuer == InsurerClaimToken.didPrefix + footer(answer)
    } catch (e: MiladorException) {
        false
    }

    private fun footer(token: String?) = PublicTokenService(ByteArray(0), null, Token::class.java).getFooter(token, String::class.java)

    /** Verifies [token] with the hex [key], by default the one that its footer names. */
    private fun decode(token: String?, type: Class<out Token>, key: String = footer(token)): Token {
        val bytes = try { Hex.hexToBytes(key) } catch (e: IllegalArgumentException) { ByteArray(0) }
        return PublicTokenService(bytes, null, type).decode(token)!!
    }

    private fun sign(token: Token, key: Ed25519PrivateKeyParameters): String {
        token.issuer = InsurerClaimToken.didPrefix + hex(key)
        token.issuedAt = now()
        token.expiration = now().plusDays(1)
        return PublicTokenService(key.generatePublicKey().encoded, key.encoded, token.javaClass).encode(token, hex(key))
    }

    private fun hex(key: Ed25519PrivateKeyParameters) = Hex.bytesToHex(key.generatePublicKey().encoded)

    private fun now() = OffsetDateTime.now(ZoneOffset.UTC)

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    companion object {
        const val FOLDER = "stubs/stub/vic"
        private val PASSWORD = "replacement".toCharArray()

        /** TLS with the certificate of the hosts that this server stands in for. */
        fun tls(): SSLContext {
            val keys = KeyStore.getInstance("PKCS12")
            File(FOLDER, "replacement.p12").inputStream().use { keys.load(it, PASSWORD) }
            val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }
            return SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) }
        }
    }
}
