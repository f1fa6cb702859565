/*
 * Sends a survey score and optional feedback on the IO dispatcher, builds the request from values
 * held in GrowthConfig, and returns a Result. A successful response with a body is saved back to
 * GrowthConfig. Any other status code or thrown exception becomes a failure.
 */
package io.zenrorix.sdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object SubmitAPI {
    suspend fun submitSurvey(
        score: Int,
        feedback: String?
    ): Result<SubmitSurveyResponse> = withContext(Dispatchers.IO) {
        try {
            // Both keys must be set before this is called; if either is missing, the call fails
            // without sending any request.
            val appKey = GrowthConfig.appKey 
                ?: return@withContext Result.failure(Exception("SDK not initialized: Missing AppKey"))
            val authToken = GrowthConfig.authToken 
                ?: return@withContext Result.failure(Exception("SDK not initialized: Missing AuthToken"))

            // If user details or the init response are absent, the request is still sent, with
            // empty strings and campaign id 0.
            val payload = SubmitSurveyPayload(
                storeid = GrowthConfig.userDetails?.storeId ?: "", 
                emailid = GrowthConfig.userDetails?.email ?: "",
                campaignid = GrowthConfig.initResponse?.campaignid ?: 0,
                uniqueid = GrowthConfig.uniqueId,
                score = score.toString(),
                feedback = feedback
            )

            val response = NetworkClient.apiService.submitScore(
                appKey, 
                authToken, 
                payload
            )
            
            if (response.isSuccessful && response.body() != null) {
                val submitData = response.body()!!
                GrowthConfig.saveSubmitSurveyResponse(submitData)
                Result.success(submitData)
            } else {
                Result.failure(Exception("Submit failed with code: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
