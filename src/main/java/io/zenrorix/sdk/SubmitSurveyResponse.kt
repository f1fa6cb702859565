/*
 * Reply that submitSurvey saves into GrowthConfig; every field is nullable, and Gson maps the
 * activityid and statuscode keys.
 */
package io.zenrorix.sdk

import com.google.gson.annotations.SerializedName

data class SubmitSurveyResponse(
    val success: Boolean?,
    @SerializedName("activityid")
    val activityId: String?,
    @SerializedName("statuscode")
    val statusCode: Int?,
    val message: String?
)
