package com.midelio.store.boss.ui.main

import com.midelio.store.boss.testing.X5Settled
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.test.core.app.ApplicationProvider
import app.account.AuthTokenStore
import com.blankj.utilcode.util.SPUtils
import com.midelio.store.boss.R
import com.midelio.store.boss.testing.StubServer
import com.midelio.store.boss.ui.login.LoginActivity
import com.midelio.store.boss.ui.scan.QrCodeScanActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.RequestBody.Companion.toRequestBody

/** The main screen's tabs and the bridge between the app and its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val x5 = X5Settled()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        StubServer.start()
        SPUtils.getInstance().clear()
        // a login of user 1 (enterprise E1001) as the server remembers it
        AuthTokenStore.spUtils.put("auth_token", "demo-token-0001")
        AuthTokenStore.spUtils.put("user_guid", "user-guid-0001")
        AuthTokenStore.spUtils.put("enterprise_guid", "ent-guid-1001")
        SPUtils.getInstance().put("show_home", false)
    }

    private fun open(): android.webkit.WebView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(20) { AppHost.settle() }
        return webView(activity.window.decorView)!!
    }

    private fun webView(view: View): android.webkit.WebView? = when (view) {
        is android.webkit.WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    private fun tabs() = AppHost.texts(activity.window.decorView).filter { it in listOf("首页", "用户运营", "工作台", "我的") }

    @Test
    fun tabsFollowTheServersModulesAndLoadWithTheToken() {
        val page = open()
        // saved visibility hid 首页; the refresh from bi/report/level/0 shows it again
        assertEquals(listOf("首页", "用户运营", "工作台", "我的"), tabs())
        assertEquals("${StubServer.url}1?token=demo-token-0001&enterpriseGuid=ent-guid-1001&source=16", shadowOf(page).lastLoadedUrl)
        assertEquals("demo-token-0001", shadowOf(page).lastAdditionalHttpHeaders["Token"])
    }

    @Test
    fun anEnterpriseWithoutReportsGetsTheFixedTabs() {
        AuthTokenStore.spUtils.put("auth_token", login("13800000002", "pass5678"))
        AuthTokenStore.spUtils.put("user_guid", "user-guid-0002")
        val page = open()
        assertEquals(listOf("工作台", "我的"), tabs())
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith("${System.getProperty("boss.api.h5.url")}?token="))
    }

    @Test
    fun tokenIsInjectedAfterEachPageLoadOfTheAppsOwnPagesOnly() {
        val page = open()
        shadowOf(page).webViewClient.onPageFinished(page, "https://other.example/page")
        AppHost.settle()
        assertFalse(shadowOf(page).lastEvaluatedJavascript.orEmpty().contains("demo-token-0001"))
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        AppHost.settle()
        assertTrue(shadowOf(page).lastEvaluatedJavascript.contains("window.androidToken = \"demo-token-0001\";"))
    }

    @Test
    fun logoutAndExpiredTokenFromThePageGoToLoginOnANewTask() {
        val bridge = shadowOf(open()).getJavascriptInterface("AndroidJS") as WebViewJsInterface
        for (call in listOf({ bridge.logout() }, { bridge.onTokenExpired("old") })) {
            AuthTokenStore.spUtils.put("auth_token", "demo-token-0001")
            call()
            val login = AppHost.nextStarted()!!
            assertEquals(LoginActivity::class.java.name, login.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
            assertEquals("", AuthTokenStore.getAuthToken())
        }
    }

    @Test
    fun scanResultReachesThePageEscaped() {
        val page = open()
        (shadowOf(page).getJavascriptInterface("AndroidJS") as WebViewJsInterface).scanQrCode()
        AppHost.settle()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QrCodeScanActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "a\"b\\c\nd"))
        AppHost.settle()
        assertEquals("if(window.onScanResult){window.onScanResult(\"a\\\"b\\\\c\\nd\");}", shadowOf(page).lastEvaluatedJavascript)
    }

    private class Params(private val capture: Boolean) : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = capture
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    }

    @Test
    fun fileChooserAnswersOnceWithAResultOrNull() {
        val page = open()
        val answers = mutableListOf<List<Uri>?>()
        val callback = ValueCallback<Array<Uri>?> { answers += it?.toList() }
        shadowOf(page).webChromeClient.onShowFileChooser(page, callback, Params(capture = false))
        AppHost.settle()
        val album = shadowOf(activity).nextStartedActivityForResult
        val picked = Uri.parse("content://media/1")
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(picked))
        AppHost.settle()
        assertEquals(listOf(listOf(picked)), answers)

        // with capture the person chooses between album and camera, and may cancel
        shadowOf(page).webChromeClient.onShowFileChooser(page, callback, Params(capture = true))
        AppHost.settle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.settle()
        assertEquals(2, answers.size)
        assertNull(answers[1])
    }

    @Test
    fun backTwiceExits() {
        open()
        activity.onBackPressed()
        assertEquals(app.getString(R.string.press_again_to_exit), AppHost.texts(ShadowToast.getLatestToast().view!!).single())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    private fun login(phone: String, password: String): String {
        val body = """{"password":"${crypto.CryptoUtils.encrypt(password)}","tel":"${crypto.CryptoUtils.encrypt(phone)}"}"""
        val request = okhttp3.Request.Builder().url(StubServer.url + "bi/login")
            .post(body.toRequestBody()).build()
        val text = okhttp3.OkHttpClient().newCall(request).execute().body!!.string()
        return Regex("\"token\":\"([^\"]+)\"").find(text)!!.groupValues[1]
    }
}
