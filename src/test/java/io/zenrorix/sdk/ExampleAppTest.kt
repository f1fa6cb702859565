/*
 * Drives ExampleActivity against the standIn service: its growthInit callback opens the ScorePopup
 * fragment, and the test picks a score, continues, types feedback and submits, then checks the
 * thank-you alert and what the service stored. A second test expects no popup when startSurvey
 * runs without an auth token.
 */
package io.zenrorix.sdk

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import io.zenrorix.sdk.TestService.idleMainUntil
import io.zenrorix.sdk.TestService.standIn
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The example app's startSurvey run, from the popup to the thank-you alert, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExampleAppTest {

    @Before
    fun startService() {
        // Reading standIn starts the server and points APIConfig.BASE_URL at it before any
        // request.
        standIn
    }

    @Test
    fun exampleAppRunsTheSurveyToTheThankYouAlert() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // The popup opens only after growthInit's callback runs on the main looper, so the looper
        // is run until the fragment has a view.
        idleMainUntil { activity.supportFragmentManager.findFragmentByTag("ScorePopup")?.view != null }
        val view = activity.supportFragmentManager.findFragmentByTag("ScorePopup")!!.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        // The configured displayquestion is form-encoded and lower-case, so this assertion also
        // checks that the popup decodes and capitalises it.
        assertEquals("How likely are you to recommend us?", text(R.id.titleLabel))
        assertEquals("Not at all" to "Extremely", text(R.id.notLikelyLabel) to text(R.id.likelyLabel))

        // Index 7 is the eighth button, and the stored score asserted below is 8.
        view.findViewById<LinearLayout>(R.id.scoresContainer).getChildAt(7).performClick()
        view.findViewById<Button>(R.id.continueButtonMid).performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        val feedback = view.findViewById<EditText>(R.id.feedbackTextView)
        idleMainUntil { feedback.visibility == View.VISIBLE }
        feedback.setText("Faster checkout, please")
        view.findViewById<Button>(R.id.submitButton).performClick()

        idleMainUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val stored = standIn.activities.getValue(GrowthConfig.uniqueId)
        assertEquals(8 to "Faster checkout, please", stored.score to stored.feedback)
        assertEquals("Thanks, that helps us!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun startSurveyBeforeGrowthInitShowsNoPopup() {
        GrowthConfig.authToken = null
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        GrowthConfig.startSurvey(activity)
        // There is nothing to wait for here, so twenty idle-and-sleep rounds give posted work
        // about 200 ms to show a popup.
        repeat(20) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNull(activity.supportFragmentManager.findFragmentByTag("ScorePopup"))
    }
}
