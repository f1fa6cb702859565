package io.zenrorix.sdk

import android.os.Looper.getMainLooper
import io.zenrorix.stubs.SurveyService
import org.robolectric.Shadows.shadowOf

/** The stand-in survey service all tests talk to, started once, before the SDK's first request. */
object TestService {
    const val APP_KEY = "demo-app-key"

    val standIn: SurveyService by lazy {
        SurveyService(mapOf(APP_KEY to SurveyService.App("Demo Store", 42, mapOf(
            "displayquestion" to "how+likely+are+you+to+recommend+us%3F",
            "feedbackquestion" to "What could we do better?",
            "scaletags" to mapOf("notlikely" to "Not at all", "likely" to "Extremely"),
            "buttoncolor" to "#1565C0",
            "buttonshape" to "rounded",
            "thankyou" to listOf(mapOf("heading" to "Thanks, that helps us!", "message" to "We read every answer."))
        )))).also { APIConfig.BASE_URL = it.baseUrl }
    }

    /** Runs the main looper, where Dispatchers.Main posts the SDK's callbacks, until [done]; 10 s at most. */
    fun idleMainUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
