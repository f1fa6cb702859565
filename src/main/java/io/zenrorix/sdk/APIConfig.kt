/*
 * Central base address and relative endpoint paths for the SDK's web requests.
 */
package io.zenrorix.sdk

object APIConfig {

    const val BASE_URL = "https://web.feedback-sdk.example/"

    object Path {
        const val CHECK = "web/v2_0/check/"
        const val SUBMIT_SCORE = "web/v1_0/submit/"
        const val START_SURVEY = "web/v1_0/survey/"
    }
}
