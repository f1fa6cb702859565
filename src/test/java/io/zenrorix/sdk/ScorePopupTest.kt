/*
 * Checks ScorePopup on its own in a bare AppCompat host. Tapping a score fills every button up to
 * that score and reveals the continue button, and the close button removes the fragment.
 */
package io.zenrorix.sdk

import android.graphics.Color
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A bare host app screen for the popup, with the AppCompat theme an app would give it. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme comes before super.onCreate so that the window and the popup's AppCompat views
        // are built with this theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class ScorePopupTest {

    @Test
    fun popupFillsScoresUpToTheTappedOneAndCloses() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        GrowthConfig.showScorePopup(activity) { _, _ -> }
        // Idling runs the fragment transaction so that the popup's view exists for the lookup.
        shadowOf(getMainLooper()).idle()
        val view = activity.supportFragmentManager.findFragmentByTag("ScorePopup")!!.requireView()
        val scores = view.findViewById<LinearLayout>(R.id.scoresContainer)
        val continueButton = view.findViewById<Button>(R.id.continueButtonMid)
        assertEquals(10, scores.childCount)
        assertEquals(View.GONE, continueButton.visibility)

        scores.getChildAt(6).performClick()
        for (i in 0 until 10) {
            val button = scores.getChildAt(i) as Button
            // Tapping index 6 must give white text to indexes 0 through 6 and to none after them.
            // The message names the failing button by its text.
            assertEquals("${button.text} selected", i < 7, button.currentTextColor == Color.WHITE)
        }
        assertEquals(View.VISIBLE, continueButton.visibility)

        view.findViewById<Button>(R.id.closeButton).performClick()
        // The removal is committed on the looper, so the looper is idled before the lookup.
        shadowOf(getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("ScorePopup"))
    }
}
