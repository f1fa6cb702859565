/*
 * Holds the submission result; Gson fills statusCode from the JSON key statuscode.
 */
package io.zenrorix.sdk

import com.google.gson.annotations.SerializedName

data class SubmitResponse(
    val success: Boolean,
    val message: String?,
    @SerializedName("statuscode")
    val statusCode: Int?
)
