package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import com.google.gson.Gson

/**
 * The SDK's stored data (cards, check-ins), each value as JSON under its key.
 */
class StorageService(context: Context) {
    private val prefs = context.getSharedPreferences("vicsdk.sharedprefs", Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    fun store(key: String, value: Any) {
        prefs.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
