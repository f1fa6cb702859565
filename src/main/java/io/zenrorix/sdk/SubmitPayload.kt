/*
 * Holds the fields for a score submission tied to an activity id, with the score carried as text.
 */
package io.zenrorix.sdk

data class SubmitPayload(
    val storeid: String,
    val emailid: String,
    val campaignid: Int,
    val activityid: String,
    val score: String,
    val uniqueid: String
)
