/*
 * Keeps SDK-wide state in a singleton and exposes entry points that each launch a main-dispatcher
 * coroutine calling InitAPI, SurveyAPI or SubmitAPI. Stored responses have private setters, so
 * code outside this object can only write them through the internal save functions. startSurvey
 * chains three steps: it starts a survey, shows the score popup, and then submits the chosen
 * score. submitCustomSurvey does the same start-then-submit sequence without any UI.
 */
package io.zenrorix.sdk

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Main configuration and utility class for the SDK.
 */
object GrowthConfig {

    var appKey: String? = null
    /**
     * Generated once, when the object is first initialized, and kept for the life of the process
     * unless reassigned.
     */
    var uniqueId: String = UUID.randomUUID().toString()
    var authToken: String? = null
    var userDetails: ZenroRixUserDetails? = null
    var initResponse: InitResponseDataModel? = null
        private set

    var surveyResponse: SurveyResponse? = null
        private set

    var submitSurveyResponse: SubmitSurveyResponse? = null
        private set

    internal fun saveInitResponse(response: InitResponseDataModel) {
        initResponse = response
    }

    internal fun saveSurveyResponse(response: SurveyResponse) {
        surveyResponse = response
    }

    internal fun saveSubmitSurveyResponse(response: SubmitSurveyResponse) {
        submitSurveyResponse = response
    }

    fun showScorePopup(activity: Activity, onScoreSelected: (Int, String?) -> Unit) {
        // Any other Activity gets no popup and no error, because the dialog is shown through
        // supportFragmentManager.
        if (activity is AppCompatActivity) {
            val dialog = ScorePopupDialogFragment()
            dialog.didSelectScore = onScoreSelected
            dialog.show(activity.supportFragmentManager, "ScorePopup")
        }
    }

    fun growthInit(
        activity: Activity,

        firstName: String?,
        lastName: String?,
        storeId: String?,
        email: String?,
        phone: String?,
        isSurveyNow: Boolean,
        languageCode: String,
        attributes: Map<String, String>? = null,
        onComplete: (Result<InitResponseDataModel>) -> Unit
    ) {
        // Null name, contact and store arguments become empty strings, so the user details never
        // hold null for them.
        val user = ZenroRixUserDetails(
            firstName ?: "",
            lastName ?: "",
            email ?: "",
            phone ?: "",
            storeId ?: "",
            isSurveyNow,
            languageCode,
            attributes
        )

        // Each call creates a new scope on the main dispatcher, so onComplete runs on the main
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            val result = InitAPI.initializeSDK(user)
            // The caller receives the Result, success or failure, before anything is logged.
            onComplete(result)

            result.onSuccess { response ->
                Log.d("FeedbackSdk", "Init Success: $response")
            }.onFailure { error ->
                Log.e("FeedbackSdk", "Init Failed: ${error.message}")
            }
        }
    }

    fun startSurvey(
        activity: Activity,
        attributes: Map<String, String>? = null
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = SurveyAPI.startSurvey(attributes)

            result.onSuccess {
                // The popup appears only after the survey start succeeds; the user's score and
                // follow-up text then go straight to submitSurvey.
                showScorePopup(activity) { score, followup ->
                    submitSurvey(activity, score, followup) { success ->
                        val msg = if (success) {
                            initResponse?.nps?.thankyou?.firstOrNull()?.heading ?: "Success"
                        } else {
                            submitSurveyResponse?.message ?: "Failed"
                        }
                        showSuccessAlert(activity, msg)
                    }
                }
            }.onFailure {
            }
        }
    }

    fun submitSurvey(
        activity: Activity,
        score: Int?,
        feedback: String?,
        completion: (Boolean) -> Unit
    ) {
        // A null score is sent as 0; for example, submitSurvey(activity, null, "x") submits a
        // score of 0.
        val finalScore = score ?: 0

        CoroutineScope(Dispatchers.Main).launch {
            val result = SubmitAPI.submitSurvey(finalScore, feedback)

            result.onSuccess {
                // Only a boolean reaches the caller; the error detail from SubmitAPI is not passed
                // on.
                completion(true)
            }.onFailure {
                completion(false)
            }
        }
    }

    fun submitCustomSurvey(
        score: Int,
        feedback: String? = null,
        attributes: Map<String, String>? = null,
        callback: (Result<SubmitSurveyResponse>) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Start the survey first; the score is only submitted if that succeeds
            val startResult = SurveyAPI.startSurvey(attributes)

            if (startResult.isFailure) {
                // The start failure's own exception is passed on, with a generic exception used
                // only when it has none.
                callback(Result.failure(startResult.exceptionOrNull() ?: Exception("Failed to start survey")))
                return@launch
            }

            val submitResult = SubmitAPI.submitSurvey(score, feedback)
            // The submit Result goes to the callback unchanged.
            callback(submitResult)
        }
    }

    private fun showSuccessAlert(activity: Activity, message: String) {
        activity.runOnUiThread {
            android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show()
        }
    }
}
