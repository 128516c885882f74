/*
 * Exercises small callback classes in which an integer passed along with the target picks which
 * branch runs. Each branch is checked through the framework API it drives: activity-result
 * delivery, font callbacks, back-press callbacks, Compose state and dialog clicks. Every case
 * builds one instance, runs it once and inspects the target.
 */
package app.parts

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.Typeface
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.res.ResourcesCompat
import com.midelio.store.boss.testing.X5Settled
import com.midelio.store.boss.ui.components.StateUpdateCallback
import com.midelio.store.boss.ui.login.BooleanActionRunner
import com.midelio.store.boss.ui.main.CallbackRunnable
import com.midelio.store.boss.ui.main.DialogItemClickListener
import com.midelio.store.boss.ui.main.TaskDispatchRunnable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The callback classes' branches, each through the library API it stands for. */
@RunWith(RobolectricTestRunner::class)
class CallbackClassesTest {
    @get:Rule
    val x5 = X5Settled()

    @Test
    fun callbackRunnableReportsProgressAndDeliversResults() {
        val seen = mutableListOf<String>()
        // With selector 0, the first argument, 100, goes to the progress lambda, and then the
        // second lambda receives false, in that order.
        CallbackRunnable(100, 0, { p: Int -> seen += "progress $p" }, { v: Boolean -> seen += "visible $v" }).run()
        assertEquals(listOf("progress 100", "visible false"), seen)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val results = mutableListOf<ActivityResult>()
        activity.activityResultRegistry.register("k", ActivityResultContracts.StartActivityForResult()) { results += it }
            .launch(Intent(Intent.ACTION_VIEW))
        // Launching through the registry makes Robolectric record a started activity carrying the
        // request code the registry assigned. CallbackRunnable must reuse that code for the
        // registry to route the result back to this callback.
        val code = shadowOf(activity).nextStartedActivityForResult.requestCode
        // Selector 2 with a SendIntentException dispatches a cancelled result whose Intent carries
        // the exception under the activity library's extra key.
        CallbackRunnable(code, 2, activity.activityResultRegistry, IntentSender.SendIntentException("no")).run()
        assertEquals(Activity.RESULT_CANCELED, results.single().resultCode)
        assertTrue(results.single().data!!.hasExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"))

        val again = mutableListOf<ActivityResult>()
        activity.activityResultRegistry.register("k2", ActivityResultContracts.StartActivityForResult()) { again += it }
            .launch(Intent(Intent.ACTION_VIEW))
        val code2 = shadowOf(activity).nextStartedActivityForResult.requestCode
        val ok = ActivityResult(Activity.RESULT_OK, null)
        // Selector 1 with a SynchronousResult delivers the wrapped ActivityResult itself, the very
        // same instance, to the callback.
        CallbackRunnable(code2, 1, activity.activityResultRegistry, ActivityResultContract.SynchronousResult(ok)).run()
        assertSame(ok, again.single())
    }

    @Test
    fun taskDispatchRunnableLibraryBranches() {
        var font: Typeface? = null
        val callback = object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) { font = typeface }
            override fun onFontRetrievalFailed(reason: Int) {}
        }
        // Selector 5 hands the typeface to the FontCallback's onFontRetrieved, and this happens
        // before run() returns.
        TaskDispatchRunnable(5, callback, Typeface.DEFAULT).run()
        assertSame(Typeface.DEFAULT, font)
    }

    @Test
    fun booleanActionRunnerNegatesOrEnablesTheBackCallback() {
        var got: Boolean? = null
        // Selector 2 passes the negated flag to the lambda: true goes in and false comes out.
        BooleanActionRunner(2, true, { v: Boolean -> got = v }).invoke()
        assertEquals(false, got)
        val back = object : OnBackPressedCallback(true) { override fun handleOnBackPressed() {} }
        // Selector 4 writes the flag into the OnBackPressedCallback's enabled state, here turning
        // it off.
        BooleanActionRunner(4, false, back).invoke()
        assertFalse(back.isEnabled)
    }

    @Test
    fun stateUpdateAndDialogClickCallbacks() {
        val text = mutableStateOf<Any?>(null)
        // Selector 1 stores the invoked value in the MutableState unchanged.
        StateUpdateCallback(text, 1).invoke("13800000001")
        assertEquals("13800000001", text.value)

        val answers = mutableListOf<List<android.net.Uri>?>()
        val pending = mutableStateOf<Any?>(com.tencent.smtt.sdk.ValueCallback<Array<android.net.Uri>?> { answers += it?.toList() })
        // Selector 99 treats the state's value as a ValueCallback. It answers that callback with
        // null and then sets the state to null.
        StateUpdateCallback(pending, 99).invoke(null)
        assertEquals(listOf<List<android.net.Uri>?>(null), answers)
        assertEquals(null, pending.value)

        var picked = -1
        // Selector 0 runs the lambda at the clicked position, here index 1.
        DialogItemClickListener(arrayListOf({ picked = 0 }, { picked = 1 }), 0).onClick(null, 1)
        assertEquals(1, picked)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Selector 1 finishes the given activity when item 0 is clicked.
        DialogItemClickListener(activity, 1).onClick(null, 0)
        assertTrue(activity.isFinishing)
    }
}
