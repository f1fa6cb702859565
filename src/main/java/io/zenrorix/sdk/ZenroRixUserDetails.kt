package io.zenrorix.sdk

import com.google.gson.annotations.SerializedName

// Data class to hold user details

data class ZenroRixUserDetails(
    @SerializedName("firstname")
    val firstName: String,

    @SerializedName("lastname")
    val lastName: String,

    @SerializedName("emailid")
    private val _email: String,

    @SerializedName("phonenumber")
    val phone: String,

    @SerializedName("storeid")
    val storeId: String,

    @SerializedName("surveynow")
    val surveyNow: Boolean = true,

    @SerializedName("languagecode")
    val languageCode: String = "en",

    @SerializedName("attributes")
    val attributes: Map<String, String>? = null
) {
    // Email is exposed in lowercase
    val email: String
        get() = _email.lowercase()
}
