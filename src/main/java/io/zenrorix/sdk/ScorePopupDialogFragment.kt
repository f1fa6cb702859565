/*
 * Shows a modal 1 to 10 score popup styled from the nps settings in GrowthConfig.initResponse,
 * with fixed fallbacks for each value. onCreateView inflates the layout, onStart sizes the window,
 * and onViewCreated fills the labels and builds the score row through setupScores. Tapping a score
 * stores selectedScore, fills the buttons up to it and reveals the continue button. Continue waits
 * 300 ms, sends the score through SubmitAPI, then showFeedbackUI replaces the scale with a text
 * field whose Submit button hands score and text to didSelectScore and dismisses. themeColor must
 * be assigned before setupScores runs, because every button reads it when built.
 */
package io.zenrorix.sdk

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScorePopupDialogFragment : DialogFragment() {

    /**
     * Receives the chosen score and the typed feedback when Submit is tapped; the score arrives as
     * 0 if none was tapped.
     */
    var didSelectScore: ((Int, String?) -> Unit)? = null
    /**
     * Stays null until a score button is tapped, then holds that button's tag, from 1 to 10.
     */
    private var selectedScore: Int? = null
    /**
     * Default accent, replaced in onViewCreated before any score button is created.
     */
    private var themeColor: Int = Color.parseColor("#3baad9")
    /**
     * Kept as a field so onScoreTapped can reveal it after the view is built.
     */
    private var continueButton: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature has to be requested before content is set, so this runs during view
        // creation rather than in onStart.
        dialog?.window?.requestFeature(STYLE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.layout_score_popup, container, false)
    }
    override fun onStart() {
        super.onStart()
        // A transparent background inset by 24 dp on the left and right, with MATCH_PARENT width,
        // gives a dialog the screen's width minus 48 dp, centred by gravity.
        dialog?.window?.let { window ->
            val horizontalMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics
            ).toInt()
            val insetDrawable = InsetDrawable(
                ColorDrawable(Color.TRANSPARENT),
                horizontalMargin, 0,
                horizontalMargin, 0
            )
            window.setBackgroundDrawable(insetDrawable)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.CENTER)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so only the close and submit
        // buttons dismiss it.
        isCancelable = false

        val titleLabel = view.findViewById<TextView>(R.id.titleLabel)
        val closeButton = view.findViewById<Button>(R.id.closeButton)
        val submitButton = view.findViewById<Button>(R.id.submitButton)
        continueButton = view.findViewById(R.id.continueButtonMid)

        // --- Fetch from initResponse ---
        val nps = GrowthConfig.initResponse?.nps
        val colorStr = nps?.buttoncolor ?: "#3baad9"
        // Color.parseColor throws IllegalArgumentException on a malformed string, so buttoncolor
        // has to be a parseable value such as "#RRGGBB".
        themeColor = Color.parseColor(colorStr)

        // Plus signs become spaces, so "How+likely+are+you" is shown as "How likely are you".
        val question = nps?.displayQuestion?.replace("+", " ") ?: "How likely are you to recommend us?"
        titleLabel.text = question

        view.findViewById<TextView>(R.id.notLikelyLabel).text = nps?.scaletags?.notlikely ?: "Not Likely"
        view.findViewById<TextView>(R.id.likelyLabel).text = nps?.scaletags?.likely ?: "Very Likely"

        setupScores(view)

        closeButton.setOnClickListener { dismiss() }

        submitButton.setBackgroundColor(themeColor)
        submitButton.setOnClickListener {
            val feedbackInput = view.findViewById<EditText>(R.id.feedbackTextView).text.toString()
            didSelectScore?.invoke(selectedScore ?: 0, feedbackInput)
            dismiss()
        }

        continueButton?.visibility = View.GONE
        continueButton?.setOnClickListener {
            // Nothing happens while selectedScore is null; onScoreTapped sets the score before it
            // makes this button visible.
            selectedScore?.let { score ->
                lifecycleScope.launch {
                    delay(300L)
                    SubmitAPI.submitSurvey(score, null)
                    showFeedbackUI(requireView())
                }
            }
        }
    }
    /**
     * Each call returns a new drawable: filled with themeColor when selected, transparent
     * otherwise, always with a 1 dp themeColor outline. A 1000 px radius exceeds half of a 36 dp
     * button, so "circle" gives fully round ends; unrecognised shapes get square corners.
     */
    private fun getScoreButtonDrawable(isSelected: Boolean, shapeStyle: String): GradientDrawable {
        val d = GradientDrawable()
        if (isSelected) {
            d.setColor(themeColor)
        } else {
            d.setColor(Color.TRANSPARENT)
        }
        d.setStroke(dpToPx(1), themeColor)
        when (shapeStyle.lowercase()) {
            "circle" -> d.cornerRadius = 1000f
            "rounded" -> d.cornerRadius = dpToPx(6).toFloat()
            "square" -> d.cornerRadius = 0f
            else -> d.cornerRadius = 0f
        }
        return d
    }

    private fun setupScores(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.scoresContainer)
        // Leaves only the ten buttons built below, because onScoreTapped casts every child to
        // Button and its tag to Int.
        container.removeAllViews()
        val inter = ResourcesCompat.getFont(requireContext(), R.font.inter_font_family)
        val shape = GrowthConfig.initResponse?.nps?.buttonshape?.lowercase() ?: "circle"
        container.layoutParams.height = dpToPx(40)

        for (i in 1..10) {
            // Borderless style with defStyleAttr 0, so the drawable set below is the only
            // background.
            val btnWrapper = ContextThemeWrapper(context, androidx.appcompat.R.style.Widget_AppCompat_Button_Borderless)
            val btn = Button(btnWrapper, null, 0)
            // Zero width with weight 1 splits the row into ten equal columns; the 4 margins are
            // raw pixels, not dp.
            val params = LinearLayout.LayoutParams(0, dpToPx(36), 1f)
            params.setMargins(4, 0, 4, 0)
            btn.layoutParams = params
            btn.text = i.toString()
            btn.typeface = inter
            btn.textSize = 14f
            btn.setPadding(0, 0, 0, 0)
            btn.includeFontPadding = false
            btn.minHeight = 0
            btn.minWidth = 0
            btn.tag = i
            btn.background = getScoreButtonDrawable(false, shape)
            btn.setTextColor(themeColor)
            btn.setOnClickListener {
                onScoreTapped(it as Button, container)
            }
            container.addView(btn)
        }
    }
    private fun onScoreTapped(selectedBtn: Button, container: LinearLayout) {
        continueButton?.visibility = View.VISIBLE
        // Every button whose score is at or below the tapped one is drawn selected: tapping 7
        // fills 1 to 7 with themeColor and white text and leaves 8 to 10 outlined.
        val tag = selectedBtn.tag as Int
        selectedScore = tag
        val shape = GrowthConfig.initResponse?.nps?.buttonshape?.lowercase() ?: "circle"
        for (i in 0 until container.childCount) {
            val btn = container.getChildAt(i) as Button
            val btnScore = btn.tag as Int
            val selected = btnScore <= tag
            btn.background = getScoreButtonDrawable(selected, shape)
            btn.setTextColor(if (selected) Color.WHITE else themeColor)
        }
        continueButton?.visibility = View.VISIBLE
    }
    /**
     * toInt truncates, so 1 dp at density 2.625 becomes 2 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    // ----- FEEDBACK UI ------
    internal fun showFeedbackUI(view: View) {
        // Hides the scale, legend, footer and continue button, leaving the title, the feedback
        // field and Submit.
        view.findViewById<Button>(R.id.continueButtonMid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.scoresContainer).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.legendContainer).visibility = View.GONE
        view.findViewById<TextView>(R.id.footerLabel).visibility = View.GONE

        val titleLabel = view.findViewById<TextView>(R.id.titleLabel)
        titleLabel.text = GrowthConfig.initResponse?.nps?.feedbackquestion ?: "Any feedback for us?"
        titleLabel.gravity = Gravity.START

        val feedbackTextView = view.findViewById<EditText>(R.id.feedbackTextView)
        feedbackTextView.visibility = View.VISIBLE
        // Focus moves to the field so the user can type without tapping it first.
        feedbackTextView.requestFocus()

        view.findViewById<Button>(R.id.submitButton).visibility = View.VISIBLE
    }
}
