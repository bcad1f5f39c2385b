// Stand-in for Sentry's ingest, a server that can't be had here: a local HTTP server that takes the
// envelopes that the Sentry library posts to a DSN such as http://public@127.0.0.1:9000/1 and hands
// on each event's message, user and breadcrumbs as a line of text.
package stub.sentry

import com.google.gson.JsonObject
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

class SentryIngestServer(port: Int, private val out: (String) -> Unit) {
    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        // The library posts each envelope to /api/<project>/envelope/, gzipped.
        server.createContext("/api/") { exchange ->
            exchange.use {
                val body = it.requestBody.readBytes()
                val gzipped = it.requestHeaders.getFirst("Content-Encoding") == "gzip"
                envelope(if (gzipped) GZIPInputStream(ByteArrayInputStream(body)).readBytes() else body)
                val answer = "{}".toByteArray()
                it.sendResponseHeaders(200, answer.size.toLong())
                it.responseBody.write(answer)
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** An envelope: a header line, then items, each a header line and a payload of its `length`, or up to the line's end. */
    private fun envelope(bytes: ByteArray) {
        val input = ByteArrayInputStream(bytes)
        line(input)
        while (input.available() > 0) {
            val header = gson.fromJson(line(input).decodeToString(), JsonObject::class.java)
            val payload = header.get("length")?.asInt?.let { length -> input.readNBytes(length).also { line(input) } } ?: line(input)
            if (header.get("type")?.asString == "event") out(event(gson.fromJson(payload.decodeToString(), JsonObject::class.java)))
        }
    }

    private fun line(input: InputStream): ByteArray =
        generateSequence { input.read().takeIf { it != -1 && it != '\n'.code }?.toByte() }.toList().toByteArray()

    private fun event(event: JsonObject): String {
        val message = event.getAsJsonObject("message")?.get("formatted")?.asString
        val user = event.getAsJsonObject("user")?.get("username")?.asString
        val breadcrumbs = event.getAsJsonArray("breadcrumbs")?.map { it.asJsonObject }.orEmpty()
            .joinToString("; ") { "[${it.get("category")?.asString}] ${it.get("message")?.asString}" }
        return "event \"$message\", user $user, breadcrumbs: $breadcrumbs"
    }
}
