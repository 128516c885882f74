/*
 * Stand-in host: runs the app in Robolectric the way a phone starts it from its launcher, against the
 * stand-in BI server (stubs/biserver). The application is created from the manifest, the launcher activity
 * starts, the person allows each permission it asks for, and every activity the app starts is started in
 * turn until the app waits for the person. Each screen's texts are printed; a picture of the last one is
 * saved as target/app-host.png. Start: see the README.
 */
package host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.account.AuthTokenStore
import biserver.BiServer
import java.io.File
import java.net.URI
import java.nio.file.Path
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppHost {
    @Test
    fun start() {
        val server = BiServer.start(URI(System.getProperty("boss.api.bi.url")).port, Path.of("stubs/biserver/bi-data.tsv"))
        try {
            System.getProperty("boss.token")?.takeIf { it.isNotEmpty() }?.let { AuthTokenStore.spUtils.put("auth_token", it) }
            val app = ApplicationProvider.getApplicationContext<Application>()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var last: Activity? = null
            while (intent != null) {
                val controller = start(intent)
                val activity = controller.get()
                intent = nextStarted()
                println("== ${activity.javaClass.simpleName}")
                windows().forEach { window -> texts(window).forEach { println("   $it") } }
                if (activity.isFinishing) controller.pause().stop().destroy()
                last = activity
            }
            last?.let { picture(it, File("target/app-host.png")) }
        } finally {
            server.stop()
        }
    }

    companion object {
        /** Starts an activity from its intent; the person allows every permission it then asks for. */
        @Suppress("UNCHECKED_CAST")
        fun start(intent: Intent): ActivityController<Activity> {
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val controller = Robolectric.buildActivity(type, intent).setup()
            val activity = controller.get()
            settle()
            // Only the last permission request is answered, always with a grant, so an earlier
            // request in the same settle gets no reply, while on a phone every request is shown
            // and the person may refuse.
            shadowOf(activity).lastRequestedPermission?.let { request ->
                shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            return controller
        }

        /** The next activity the app starts, or null once it waits for the person (5 s with nothing new). */
        fun nextStarted(): Intent? {
            val app = ApplicationProvider.getApplicationContext<Application>()
            repeat(100) {
                settle()
                // An intent aimed at another package is dropped here and never started, while a
                // phone would open the matching app; each of the 100 rounds waits about 20 ms of
                // real time plus 50 ms of looper time.
                shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let { return it }
            }
            return null
        }

        /** Runs what is due on the main looper, letting 50 ms pass for timers and requests. */
        fun settle() {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }

        /** The texts a screen shows: its TextViews and its Compose text and fields. */
        fun texts(view: View): List<String> = when {
            view is RootForTest -> nodes(view.semanticsOwner.unmergedRootSemanticsNode)
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }.filter { it.isNotBlank() }

        private fun nodes(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
                node.children.flatMap { nodes(it) }

        /** The root views of the windows on screen (the activity's, then its dialogs'), bottom first. */
        @Suppress("UNCHECKED_CAST")
        fun windows(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isAttachedToWindow }
        }

        /** Draws the windows on screen, each at its place, into a PNG file. */
        fun picture(activity: Activity, file: File) {
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (window in windows()) {
                // a dialog's window is centred on the screen
                canvas.save()
                canvas.translate((screen.width - window.width) / 2f, (screen.height - window.height) / 2f)
                window.draw(canvas)
                canvas.restore()
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
