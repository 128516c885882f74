/*
 * Confirms that Robolectric builds the application class the manifest names, and that its start-up
 * configures utilcode. Utils.getApp must return this application, and LogUtils must carry the
 * global tag POS with logging switched off.
 */
package com.midelio.store.boss

import com.midelio.store.boss.testing.X5Settled
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The manifest's application starts and sets up utilcode, logging and X5. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val x5 = X5Settled()

    @Test
    fun appStartsFromTheManifest() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The context Robolectric supplies is the App instance itself, and Utils holds that same
        // instance.
        assertTrue(app is App)
        assertSame(app, Utils.getApp())
        assertEquals("POS", LogUtils.getConfig().globalTag)
        assertFalse(LogUtils.getConfig().isLogSwitch)
        // X5's init callbacks run once the main looper idles; they must not fail
        shadowOf(Looper.getMainLooper()).idle()
    }
}
