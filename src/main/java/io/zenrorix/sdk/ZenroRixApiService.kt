/*
 * Declares the Retrofit calls for a survey flow: check sends the user's details, then startSurvey
 * and submitScore each also send an auth token header. Every call puts the app key in the URL path
 * and returns the raw Response, so callers read status, headers and body themselves. All three are
 * suspend functions and must run in a coroutine.
 */
package io.zenrorix.sdk

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ZenroRixApiService {

    /**
     * Each method repeats the same fixed headers, because Retrofit's Headers annotation applies
     * only to the method it marks.
     */
    @Headers(
        "Content-Type: application/json",
        "Origin: https://app.survey-service.example",
        "Referer: https://app.survey-service.example/",
        "Accept: */*"
    )
    @POST(APIConfig.Path.CHECK + "{appKey}")
    suspend fun check(
        @Path("appKey") appKey: String,
        @Body payload: ZenroRixUserDetails
    ): Response<InitResponseDataModel>

    @Headers(
        "Content-Type: application/json",
        "Origin: https://app.survey-service.example",
        "Referer: https://app.survey-service.example/",
        "Accept: */*"
    )
    @POST(APIConfig.Path.START_SURVEY + "{appKey}")
    suspend fun startSurvey(
        @Path("appKey") appKey: String,
        @Header("x-gsauthtoken") authToken: String,
        @Body payload: SurveyPayload
    ): Response<SurveyResponse>

    @Headers(
        "Content-Type: application/json",
        "Origin: https://app.survey-service.example",
        "Referer: https://app.survey-service.example/",
        "Accept: */*"
    )
    @POST(APIConfig.Path.SUBMIT_SCORE + "{appKey}")
    suspend fun submitScore(
        @Path("appKey") appKey: String,
        @Header("x-gsauthtoken") authToken: String,
        @Body payload: SubmitSurveyPayload
    ): Response<SubmitSurveyResponse>
}
