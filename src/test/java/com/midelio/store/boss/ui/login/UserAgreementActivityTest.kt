package com.midelio.store.boss.ui.login

import com.midelio.store.boss.testing.X5Settled
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.midelio.store.boss.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The agreement page loads the asset it is given, never a path that climbs out. */
@RunWith(RobolectricTestRunner::class)
class UserAgreementActivityTest {
    @get:Rule
    val x5 = X5Settled()

    private fun open(file: String) = Robolectric.buildActivity(
        UserAgreementActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), UserAgreementActivity::class.java).putExtra("extra_html_file", file)
    ).setup().get()

    private fun loaded(activity: UserAgreementActivity) =
        shadowOf(activity.findViewById<WebView>(R.id.web_view)!!).lastLoadedUrl

    @Test
    fun loadsTheGivenAssetAndBackReturns() {
        val activity = open("ZXB_UserAgreement.html")
        assertEquals("file:///android_asset/ZXB_UserAgreement.html", loaded(activity))
        activity.findViewById<View>(R.id.btn_back)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNameThatClimbsOutFallsBackToThePrivacyPolicy() {
        assertEquals("file:///android_asset/ZXB_PrivacyPolicy.html", loaded(open("docs/%2E%2E/x.html")))
    }
}
