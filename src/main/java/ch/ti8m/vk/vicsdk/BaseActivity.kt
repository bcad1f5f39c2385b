package ch.ti8m.vk.vicsdk

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The SDK's screens, shown in the SDK's language.
 */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }
}
