package io.zenrorix.sdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Example of the app's part: identify the user once the screen opens, then run the survey once
 * that succeeds. "demo-app-key" is the key the stand-in survey service is set up with.
 */
class ExampleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        GrowthConfig.appKey = "demo-app-key"
        GrowthConfig.growthInit(this, "Asha", "Rao", "store-7", "asha@example.com", null,
            isSurveyNow = true, languageCode = "en") { result ->
            result.onSuccess { GrowthConfig.startSurvey(this) }
        }
    }
}
