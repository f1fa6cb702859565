/*
 * Runs the check call on the IO dispatcher and turns every outcome into a Result instead of
 * throwing. On a successful status it stores any returned auth token. When a body is present, it
 * keeps the body in InitResponseDataModel.shared and in GrowthConfig before returning it.
 */
package io.zenrorix.sdk

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object InitAPI {

    // Coroutines (suspend) ka use karenge jo asynchronous hota hai
    suspend fun initializeSDK(user: ZenroRixUserDetails): Result<InitResponseDataModel> {
        return withContext(Dispatchers.IO) { // IO Thread par chalega
            try {
                //  App Key Check karein
                val appKey = GrowthConfig.appKey ?: return@withContext Result.failure(Exception("App Key is null"))

                //  Network Call
                val response = NetworkClient.apiService.check(appKey, user)

                // User details ALAG save karein
                GrowthConfig.userDetails = user

                if (response.isSuccessful) {
                    // --- Token Capture karein ---
                    val tokenFromServer = response.headers()["x-gsauthtoken"]
                    // When the header is absent, any token stored earlier stays as it was.
                    if (tokenFromServer != null) {
                        GrowthConfig.authToken = tokenFromServer
                        Log.d("InitAPI", "Auth Token saved") // Check karein ki token mila
                    }
                    // ---------------------------------------

                    val body = response.body()
                    if (body != null) {
                        Log.d("initresponse",body.toString())
                        // Data ko Global Singleton mein save karein
                        InitResponseDataModel.shared = body
                        //  GrowthConfig mein save karein
                        GrowthConfig.saveInitResponse(body)

                        // Success
                        Result.success(body)
                    } else {
                        Result.failure(Exception("Response body is null"))
                    }
                } else {
                    // A non-2xx status such as 401 gives the message "Server Error: 401"; network
                    // and parse exceptions are caught below instead.
                    Result.failure(Exception("Server Error: ${response.code()}"))
                }
            } catch (e: Exception) {
                // Error
                Result.failure(e)
            }
        }
    }
}
