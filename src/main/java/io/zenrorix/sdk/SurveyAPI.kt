/*
 * Starts a survey on the IO dispatcher. It reads the app key, auth token and user details from
 * GrowthConfig, builds a SurveyPayload with a fresh unique id, and posts it through NetworkClient.
 * A usable reply is stored back into GrowthConfig. GrowthConfig must be set up before calling.
 */
package io.zenrorix.sdk

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SurveyAPI {
    suspend fun startSurvey(
        attributes: Map<String, String>? = null
    ): Result<SurveyResponse> = withContext(Dispatchers.IO) {
        try {
            // A missing key or token returns a failure before any network call.
            val appKey = GrowthConfig.appKey ?: return@withContext Result.failure(Exception("SDK not initialized properly: Missing AppKey"))
            val authToken = GrowthConfig.authToken ?: return@withContext Result.failure(Exception("SDK not initialized properly: Missing AuthToken"))
            
            // A new id is stored globally on every call before the request, so it changes even
            // when the request fails.
            GrowthConfig.uniqueId = UUID.randomUUID().toString()

            val payload = SurveyPayload(
                storeId = GrowthConfig.userDetails?.storeId ?: "",
                emailId = GrowthConfig.userDetails?.email ?: "",
                campaignId = GrowthConfig.initResponse?.campaignid ?: 0,
                uniqueId = GrowthConfig.uniqueId,
                attributes = attributes
            )

            val response = NetworkClient.apiService.startSurvey(appKey, authToken, payload)

            // A success status with an empty body still counts as failure.
            if (response.isSuccessful && response.body() != null) {
                val surveyData = response.body()!!
                // Keep the survey response in GrowthConfig
                GrowthConfig.saveSurveyResponse(surveyData)
                println("✅ Survey saved. Activity ID: ${surveyData.activityId ?: -1}")
                Result.success(surveyData)
            } else {
                Result.failure(Exception("Survey failed with code: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Thrown exceptions become a failure Result instead of propagating.
            Result.failure(e)
        }
    }
}
