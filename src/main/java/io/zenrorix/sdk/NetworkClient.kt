/*
 * Builds a single Retrofit client whose service every caller shares. The object initialises once,
 * on first access, wiring OkHttp logging, Gson conversion and the fixed base URL.
 */
package io.zenrorix.sdk

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkClient {
    /**
     * Relative paths in the service annotations resolve against this URL, which needs its trailing
     * slash.
     */
    private const val BASE_URL = "https://web.survey-service.example/"

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        // Keep the auth token out of the logs
        redactHeader("x-gsauthtoken")
    }

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val apiService: ZenroRixApiService = retrofit.create(ZenroRixApiService::class.java)
}
