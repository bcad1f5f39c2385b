/*
 * Decides at creation whether to run the screen or close it with an error result, and lets other
 * code close a running screen through an in-process broadcast. Creation runs initBaseComponents,
 * which binds the permission delegate to this activity and registers a receiver keyed to the
 * concrete class name. onDestroy unregisters that receiver. Each cancel path sets a result code
 * and then finishes.
 */
package io.gallero.sdk.ui.view.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.gallero.sdk.ui.GalleroActivityResult

abstract class BaseActivity :
    AppCompatActivity(), Cancelable, Licensable, Initializable, PermissionAware by PermissionAwareDelegate() {

    /**
     * When the terminate condition holds, the platform onCreate still runs and the receiver is
     * registered, so finishing with a result works; create is never called on that path.
     */
    protected open fun performOnCreate(savedInstanceState: Bundle?) {
        if (terminateCondition.terminateOnCreate()) {
            // create activity to be able to use cancel() method
            super.onCreate(null)
            initBaseComponents()

            cancelWithNotInitialized()
        } else {
            create(savedInstanceState)
        }
    }

    /**
     * An empty tag adds the fragment without a tag; commit schedules the transaction rather than
     * running it at once.
     */
    protected fun addFragment(containerViewId: Int, fragment: Fragment, tag: String = "") {
        supportFragmentManager.beginTransaction().apply {
            if (tag.isEmpty()) {
                add(containerViewId, fragment)
            } else {
                add(containerViewId, fragment, tag)
            }
        }.commit()
    }

    protected abstract val terminateCondition: TerminateCondition

    protected abstract fun create(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseComponents()
    }

    private fun initBaseComponents() {
        init(this)

        // The filter already limits delivery to this action; the check inside onReceive also drops
        // null intents.
        forceCloseBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && intent.action == forceCloseActionName) processForceCloseIntent(intent)
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            forceCloseBroadcastReceiver,
            IntentFilter(forceCloseActionName)
        )
    }

    /**
     * Computed from the runtime class, so a subclass named Foo listens on the prefix followed by
     * Foo, and only broadcasts naming that class reach it.
     */
    private val forceCloseActionName
        get() = RTU_UI_ACTION_FORCE_CLOSE + this.javaClass.simpleName

    private lateinit var forceCloseBroadcastReceiver: BroadcastReceiver

    override fun onDestroy() {
        // Needs initBaseComponents to have run first; otherwise reading the lateinit receiver
        // throws.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceCloseBroadcastReceiver)
        super.onDestroy()
    }

    private fun processForceCloseIntent(intent: Intent) {
        val keepResult = intent.getBooleanExtra(RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, false)
        // With keepResult set, the screen decides for itself in finishCurrentState, which does
        // nothing unless a subclass overrides it; otherwise it closes as cancelled.
        if (keepResult) {
            finishCurrentState()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    open fun finishCurrentState() {
        // do nothing by default
    }

    override fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun cancelWithInvalidLicense() {
        setResult(501)
        finish()
    }

    override fun cancelWithNotInitialized() {
        Log.e(
            "GalleroSDK",
            "RTU UI screen is terminated because Gallero SDK is not initialized." +
                    " Please use GalleroSDKInitializer.class for the first SDK initialization."
        )
        setResult(502)
        finish()
    }

    companion object {
        private const val RTU_UI_ACTION_FORCE_CLOSE = "GALLERO_RTU_UI_ACTION_FORCE_CLOSE"
        private const val RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG = "GALLERO_RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG"

        /**
         * Builds the same action string that forceCloseActionName builds, this time from clazz, so
         * only screens whose runtime simple name matches receive it; keepResult defaults to false,
         * which cancels them.
         */
        fun <T> forceCloseInternal(context: Context, clazz: Class<T>, keepResult: Boolean = false) {
            val intent = Intent(RTU_UI_ACTION_FORCE_CLOSE + clazz.simpleName)
            intent.putExtra(RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, keepResult)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    interface RtuCompanion<R : GalleroActivityResult<*>> {
        fun extractResult(resultCode: Int, data: Intent?): R
    }
}
