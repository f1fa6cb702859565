/*
 * Models the JSON body returned when the SDK initializes, mapped by Gson through the
 * SerializedName keys, with a nested NPS survey configuration and a companion slot that holds one
 * parsed response for the whole process.
 *
 * Adds a String extension that URL-decodes as UTF-8, returning the input unchanged when decoding
 * throws, such as on a malformed escape.
 */
package io.zenrorix.sdk

import com.google.gson.annotations.SerializedName
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

fun String.decodeUrl(): String {
    return try {
        // 'this' se poora apna data uthayein
        URLDecoder.decode(this, StandardCharsets.UTF_8.toString())
    } catch (e: Exception) {
        // Agar error aaye toh original hi return karein
        this
    }
}

/**
 * Only success is declared non-nullable; every other key may be absent from the JSON and then
 * reads as null.
 */
data class InitResponseDataModel(
    @SerializedName("success")       val success: Boolean,
    @SerializedName("statuscode")    val statuscode: Int?,
    @SerializedName("message")       val message: String?,
    @SerializedName("accountid")     val accountid: Int?,
    @SerializedName("brandname")     val brandname: String?,
    @SerializedName("contactid")     val contactid: Int?,
    @SerializedName("referralcode")  val referralcode: String?,
    @SerializedName("referrallink")  val referrallink: String?,
    @SerializedName("firstname")     val firstname: String?,
    @SerializedName("lastname")      val lastname: String?,
    @SerializedName("campaignid")    val campaignid: Int?,
    @SerializedName("iseligible")    val iseligible: Boolean?,
    @SerializedName("isexistinguser") val isexistinguser: Boolean?,
    @SerializedName("hasreferrer")   val hasreferrer: Boolean?,
    @SerializedName("nps")           val nps: NPS?,
    @SerializedName("referral")      val referral: Referral?
) {
    /**
     * Text, colors and button settings for the NPS prompt, plus a list of thank-you entries.
     */
    data class NPS(
        @SerializedName("displayquestion")   private val _displayquestion: String?,
        @SerializedName("feedbackquestion")  val feedbackquestion: String?,
        @SerializedName("feedbackplaceholder") val feedbackplaceholder: String?,
        @SerializedName("scaletags")         val scaletags: ScaleTags?,
        @SerializedName("submitbutton")      val submitbutton: String?,
        @SerializedName("cancelbutton")      val cancelbutton: String?,
        @SerializedName("buttoncolor")       val buttoncolor: String?,
        @SerializedName("buttonstyle")       val buttonstyle: String?,
        @SerializedName("buttonshape")       val buttonshape: String?,
        @SerializedName("brandname")         val brandname: String?,
        @SerializedName("thankyou")          val thankyou: List<ThankYou>?
    ) {
        /**
         * Computed on each read from the private raw field, so equals and copy compare the raw
         * string, not this value.
         */
        val displayQuestion: String?
            get() = _displayquestion?.decodeUrl()?.replaceFirstChar {
                // Title-cases only a leading lowercase character, so "how likely" becomes "How
                // likely"; an empty string stays empty.
                if (it.isLowerCase()) it.titlecase() else it.toString()
            }

        data class ScaleTags(
            @SerializedName("likely")     val likely: String?,
            @SerializedName("notlikely")  val notlikely: String?
        )

        data class ThankYou(
            @SerializedName("category")   val category: String?,
            @SerializedName("heading")    val heading: String?,
            @SerializedName("message")    val message: String?,
            @SerializedName("buttontext") val buttontext: String?,
            @SerializedName("buttonlink") val buttonlink: String?
        )
    }

    /**
     * Has no properties, so Gson keeps none of the referral object's contents.
     */
    class Referral()

    companion object {
        /**
         * Starts as null; nothing in this class assigns it.
         */
        var shared: InitResponseDataModel? = null
    }
}
