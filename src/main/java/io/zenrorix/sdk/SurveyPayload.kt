/*
 * Request body for starting a survey, which Gson writes under the lowercase names given.
 */
package io.zenrorix.sdk

import com.google.gson.annotations.SerializedName

data class SurveyPayload(
    @SerializedName("storeid") val storeId: String,
    @SerializedName("emailid") val emailId: String,
    @SerializedName("campaignid") val campaignId: Int,
    @SerializedName("uniqueid") val uniqueId: String,
    @SerializedName("attributes") val attributes: Map<String, String>? = null
)
