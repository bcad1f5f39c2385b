package ch.ti8m.vk.vicsdk

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * Keeps the SDK's language: the one set last, else the system's. Screens apply it as they attach.
 */
object LocaleHelper {
    private const val SELECTED_LANGUAGE = "vicsdk.language.selected"

    fun onAttach(context: Context): Context {
        val language = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SELECTED_LANGUAGE, getDefaultSysLanguage())!!
        return updateResources(context, language)
    }

    fun setLocale(context: Context, language: String): Context {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply()
        return updateResources(context, language)
    }

    fun getDefaultSysLanguage(): String = Resources.getSystem().configuration.locales[0].language

    private fun updateResources(context: Context, language: String): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language))
        // In place, so that views the context inflates later, such as a fragment's, follow too.
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context
    }
}
