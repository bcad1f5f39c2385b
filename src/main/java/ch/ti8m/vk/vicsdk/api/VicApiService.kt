/*
 * Declares the Retrofit endpoints for server time, card tokens and invalid claims, and builds the
 * client for them through create(). Each request first passes AuthInterceptor, which adds the
 * session stored in shared preferences as the authorization header, and then the logger. Responses
 * are parsed by a lenient Gson converter and returned as RxJava Observables. The base URL and the
 * log level both depend on VicSettings.environment, so that setting must be in place before
 * create() runs.
 */
package ch.ti8m.vk.vicsdk.api

import android.content.Context
import android.content.SharedPreferences

import ch.ti8m.vk.vicsdk.VicEnv
import ch.ti8m.vk.vicsdk.VicSettings
import ch.ti8m.vk.vicsdk.api.model.ServerTime

import com.google.gson.GsonBuilder

import io.reactivex.Observable

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface VicApiService {

	@GET("time")
	fun getServerTime(): Observable<ServerTime>

	@Headers("Content-Type: application/json")
	@POST("tokens/insuredpersons")
	fun getCards(@Body insurerClaims: Array<String>): Observable<Array<String>>

	/**
	 * The body is a plain String sent as text/plain by default, not as JSON.
	 */
	@POST("wrong-veka-nr-claims")
	fun getInvalidClaims(
		@Body userKey: String,
		@Header("Content-Type") contentType: String = "text/plain"
	): Observable<Array<String>>

	class AuthInterceptor(context: Context) : Interceptor {

		private var prefs: SharedPreferences

		init {
			prefs = context.getSharedPreferences(
				"vicsdk.sharedprefs",
				Context.MODE_PRIVATE
			)
		}

		// Adds the stored session as authorization header when the request has none
		override fun intercept(chain: Interceptor.Chain): Response {
			val originalRequest = chain.request()

			// A request that already has a non-empty authorization header is passed on unchanged,
			// so a header set by the caller is kept instead of the stored session.
			if (originalRequest.header("authorization")?.isNotEmpty() == true) {
				return chain.proceed(originalRequest)
			}

			// With no stored session the header is set to an empty string; the !! only guards
			// against getString returning null.
			val newRequest = originalRequest.newBuilder()
				.header("authorization", prefs.getString("session", "")!!).build()
			return chain.proceed(newRequest)
		}
	}

	companion object {

		fun create(context: Context): VicApiService {
			// Bodies carry claims and card tokens, so production logs none of them.
			val logger = HttpLoggingInterceptor().apply {
				level = if (VicSettings.environment == VicEnv.PROD) HttpLoggingInterceptor.Level.NONE
				else HttpLoggingInterceptor.Level.BODY
			}

			// The auth interceptor is added before the logger, so logged requests include the
			// header it sets.
			val client = OkHttpClient.Builder()
				.addInterceptor(AuthInterceptor(context))
				.addInterceptor(logger)
				.build()

			// The when has no else branch, so every VicEnv value must be given a URL here.
			val baseUrl = when (VicSettings.environment) {
				VicEnv.PROD -> "https://www.insurance-cards.example/virtual/api/v1/"
				VicEnv.DEV -> "https://demo.insurance-cards.example/api/"
				VicEnv.STAGE -> "https://stage.insurance-cards.example/virtual/api/v1/"
			}

			return Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(
					GsonConverterFactory.create(
						GsonBuilder()
							.setLenient()
							.create()
					)
				)
				.baseUrl(baseUrl)
				.client(client)
				.build()
				.create(VicApiService::class.java)
		}
	}
}
