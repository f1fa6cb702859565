/*
 * Builds a single Retrofit client whose service every caller shares. The object initialises once,
 * on first access, wiring OkHttp logging, Gson conversion and the base URL from APIConfig.
 */
package io.zenrorix.sdk

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkClient {
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        // Keep the auth token out of the logs
        redactHeader("x-gsauthtoken")
    }

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(APIConfig.BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val apiService: ZenroRixApiService = retrofit.create(ZenroRixApiService::class.java)
}
