/*
 * Survey-start reply parsed by Gson, in which the activity id and status code may be absent.
 */
package io.zenrorix.sdk

import com.google.gson.annotations.SerializedName

data class SurveyResponse(
    @SerializedName("activityid") val activityId: Int?,
    val success: Boolean,
    @SerializedName("statuscode") val statusCode: Int?,
    val message: String?
)
