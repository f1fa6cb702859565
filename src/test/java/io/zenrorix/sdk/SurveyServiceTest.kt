/*
 * Tests growthInit, submitSurvey and submitCustomSurvey through GrowthConfig against the standIn
 * service, reading its activities map to see what arrived. The init and submit helpers start a
 * call and then run the main looper until its callback has fired, since the SDK posts results
 * there. init also asserts that the callback ran on the main thread.
 */
package io.zenrorix.sdk

import android.os.Looper
import io.zenrorix.sdk.TestService.APP_KEY
import io.zenrorix.sdk.TestService.idleMainUntil
import io.zenrorix.sdk.TestService.standIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** growthInit, submitSurvey and submitCustomSurvey through GrowthConfig against the stand-in service. */
@RunWith(RobolectricTestRunner::class)
class SurveyServiceTest {
    private val activity by lazy { Robolectric.buildActivity(HostActivity::class.java).setup().get() }

    @Before
    fun startService() {
        standIn
    }

    private fun init(appKey: String?): Result<InitResponseDataModel> {
        GrowthConfig.appKey = appKey
        var result: Result<InitResponseDataModel>? = null
        var onMainThread = false
        // The mixed-case email is expected back in lower case in userDetails.
        GrowthConfig.growthInit(activity, "Asha", "Rao", "store-7", "Asha@Example.com", null, true, "en") {
            onMainThread = Looper.getMainLooper().isCurrentThread
            result = it
        }
        idleMainUntil { result != null }
        assertTrue(onMainThread)
        return result!!
    }

    @Test
    fun growthInitIdentifiesTheUser() {
        val response = init(APP_KEY).getOrThrow()
        // brandname and campaignid come from the app key's configuration, while the first and last
        // names are echoed from the request.
        assertEquals(listOf("Demo Store", "Asha", "Rao", 42), listOf(response.brandname, response.firstname, response.lastname, response.campaignid))
        assertEquals(response, GrowthConfig.initResponse)
        assertEquals("asha@example.com", GrowthConfig.userDetails?.email)
        assertNotNull(GrowthConfig.authToken)
    }

    @Test
    fun growthInitFailsWithoutAKnownAppKey() {
        // A null key gives its own message, while an unknown key gets check's 401 reply, which is
        // reported by its status.
        assertEquals("App Key is null", init(null).exceptionOrNull()?.message)
        assertEquals("Server Error: 401", init("unknown-key").exceptionOrNull()?.message)
    }

    private fun submit(score: Int, feedback: String): Boolean {
        var success: Boolean? = null
        GrowthConfig.submitSurvey(activity, score, feedback) { success = it }
        idleMainUntil { success != null }
        return success!!
    }

    @Test
    fun submitSurveySendsScoreAndFeedbackOfTheStartedSurvey() {
        init(APP_KEY)
        // The service's submit looks the activity up by uniqueid and answers 404 without one, so a
        // survey is started first.
        runBlocking { SurveyAPI.startSurvey() }
        assertTrue(submit(9, "Quick delivery"))
        val stored = standIn.activities.getValue(GrowthConfig.uniqueId)
        assertEquals(9 to "Quick delivery", stored.score to stored.feedback)
    }

    @Test
    fun submitSurveyFailsWithoutAToken() {
        GrowthConfig.authToken = null
        assertFalse(submit(9, "Quick delivery"))
    }

    private fun submitCustom(): Result<SubmitSurveyResponse> {
        var result: Result<SubmitSurveyResponse>? = null
        GrowthConfig.submitCustomSurvey(8, "Kind staff", mapOf("order" to "A-17")) { result = it }
        idleMainUntil { result != null }
        return result!!
    }

    @Test
    fun submitCustomSurveyStartsASurveyAndSubmits() {
        init(APP_KEY)
        val response = submitCustom().getOrThrow()
        val stored = standIn.activities.getValue(GrowthConfig.uniqueId)
        // The response carries the activity id as text, while the service stores it as an Int.
        assertEquals(stored.activityId.toString(), response.activityId)
        assertEquals(Triple(8, "Kind staff", mapOf("order" to "A-17")), Triple(stored.score, stored.feedback, stored.attributes))
    }

    @Test
    fun submitCustomSurveyHandsOnTheStartFailure() {
        GrowthConfig.authToken = null
        // Each Activity is copied because score and feedback are changed in place, so an uncopied
        // snapshot would follow later edits.
        val before = standIn.activities.mapValues { it.value.copy() }
        val error = submitCustom().exceptionOrNull()
        assertEquals("SDK not initialized properly: Missing AuthToken", error?.message)
        // A failed start leaves no activity added or changed.
        assertEquals(before, standIn.activities)
    }
}
