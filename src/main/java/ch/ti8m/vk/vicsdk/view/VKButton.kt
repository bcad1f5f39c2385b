package ch.ti8m.vk.vicsdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The SDK's button; its look comes from the layouts' sdk_button style.
 */
class VKButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
