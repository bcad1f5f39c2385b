/*
 * Runs an SDK screen's creation check and in-process force-close handling the way BaseActivity
 * does, and adds an injected camera settings field but no fragment helper. performOnCreate either
 * runs create or ends the screen with a not-initialized result. onCreate registers a force-close
 * receiver whose action uses the same prefix as BaseActivity, so either class's forceCloseInternal
 * reaches both kinds of screen.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.camera.CameraUiSettings
import javax.inject.Inject

@Suppress("DEPRECATION")
abstract class NFBaseActivity :
    AppCompatActivity(), Cancelable, Licensable, Initializable, PermissionAware by PermissionAwareDelegate() {

    @Inject
    lateinit var cameraUiSettings: CameraUiSettings

    /**
     * When terminating, the platform onCreate still runs with no saved state, and the receiver is
     * registered before the error result is set; create is skipped.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseComponents()
    }

    private fun initBaseComponents() {
        init(this)

        forceCloseBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Ignores null intents and any action other than this class's own.
                if (intent != null && intent.action == forceCloseActionName) processForceCloseIntent(intent)
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            forceCloseBroadcastReceiver,
            IntentFilter(forceCloseActionName)
        )
    }

    protected abstract val terminateCondition: TerminateCondition

    protected abstract fun create(savedInstanceState: Bundle?)

    /**
     * Evaluated on each access from the runtime class, so registration and the check in onReceive
     * use the same string.
     */
    private val forceCloseActionName
        get() = RTU_UI_ACTION_FORCE_CLOSE + this.javaClass.simpleName

    private lateinit var forceCloseBroadcastReceiver: BroadcastReceiver

    override fun onDestroy() {
        // Throws if the receiver was never assigned, so creation must have gone through onCreate
        // or performOnCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceCloseBroadcastReceiver)
        super.onDestroy()
    }

    private fun processForceCloseIntent(intent: Intent) {
        val keepResult = intent.getBooleanExtra(RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, false)
        // finishCurrentState is a no-op here, so a subclass that does not override it stays open
        // when keepResult is true.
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

    /**
     * Logs before setting result 502 and finishing; performOnCreate calls this when the terminate
     * condition holds.
     */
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
         * keepResult is carried as a boolean extra that processForceCloseIntent reads; a missing
         * extra reads as false.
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
