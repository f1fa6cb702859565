/*
 * Central base address and relative endpoint paths for the SDK's web requests.
 */
package io.zenrorix.sdk

object APIConfig {

    /**
     * Relative paths in the service annotations resolve against this URL, which needs its trailing
     * slash. NetworkClient reads it once, on the first request, so set it before that.
     */
    var BASE_URL = "https://web.feedback-sdk.example/"

    object Path {
        const val CHECK = "web/v2_0/check/"
        const val SUBMIT_SCORE = "web/v1_0/submit/"
        const val START_SURVEY = "web/v1_0/survey/"
    }
}
