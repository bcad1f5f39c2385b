package online.jaldano.groupemutuel.modules.network

import okhttp3.OkHttpClient

/**
 * Builds the client of [NetworkModule]. Host names are resolved through [GMDns].
 */
class HttpClientBuilder {

  fun buildClient(): OkHttpClient = OkHttpClient.Builder()
    .dns(GMDns())
    .build()
}
