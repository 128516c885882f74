package com.midelio.store.boss.ui.main.mine

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.account.AuthTokenStore
import app.network.api.VersionInfo
import com.blankj.utilcode.util.SPUtils
import com.midelio.store.boss.testing.StubServer
import com.midelio.store.boss.testing.X5Settled
import com.midelio.store.boss.ui.login.LoginActivity
import com.midelio.store.boss.ui.main.MainActivity
import com.midelio.store.boss.ui.main.VersionViewModel
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The version check on the main screen, About us and the "我的" tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VersionAndMineTest {
    @get:Rule
    val x5 = X5Settled()

    @get:Rule
    val rule = createEmptyComposeRule()

    private val scenarios = mutableListOf<ActivityScenario<*>>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        StubServer.start()
        SPUtils.getInstance().clear()
        AuthTokenStore.spUtils.put("auth_token", "demo-token-0001")
        AuthTokenStore.spUtils.put("user_name", "张老板")
    }

    @After
    fun tearDown() {
        scenarios.forEach { it.close() }
        StubServer.start()
    }

    private fun <A : Activity> open(type: Class<A>) {
        scenarios += ActivityScenario.launch(type).onActivity { activity = it }
        repeat(10) { AppHost.settle(); rule.waitForIdle() }
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun toast() = AppHost.texts(ShadowToast.getLatestToast().view!!).single()

    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun updateDialogForANewerVersionOnlyAndItsUpdateOpensTheUrl() {
        StubServer.stop()
        open(MainActivity::class.java)
        val viewModel = ViewModelProvider(activity as MainActivity)[VersionViewModel::class.java]
        viewModel.onCheckVersionSuccess(VersionInfo(2, "同一版本", "http://x/same.apk", "1.0.0", 1))
        rule.waitForIdle()
        assertEquals(false, shown("发现新版本"))
        viewModel.onCheckVersionSuccess(VersionInfo(3, "新版本", "http://x/new.apk", "1.0.1", 1))
        rule.waitForIdle()
        rule.onNodeWithText("立即更新").performClick()
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://x/new.apk", view.dataString)
        rule.onNodeWithText("取消").performClick()
        assertEquals(false, shown("发现新版本"))
    }

    @Test
    fun aForcedUpdateCannotBeCancelled() {
        SPUtils.getInstance().put("pending_force_update", true)
        open(MainActivity::class.java)
        rule.onNodeWithText("发现新版本").assertExists()
        assertEquals(false, shown("取消"))
    }

    @Test
    fun aboutUsCheckUpdatePaths() {
        open(AboutUsActivity::class.java)
        rule.onNodeWithText("检查更新").performClick()
        repeat(10) { AppHost.settle(); rule.waitForIdle() }
        rule.onNodeWithText("发现新版本").assertExists()
        scenarios.forEach { it.close() }

        StubServer.stop()
        StubServer.start("src/test/resources/stub/bi-data-latest.tsv")
        open(AboutUsActivity::class.java)
        rule.onNodeWithText("检查更新").performClick()
        repeat(10) { AppHost.settle(); rule.waitForIdle() }
        assertEquals("当前已是最新版本", toast())
        scenarios.forEach { it.close() }

        StubServer.stop()
        open(AboutUsActivity::class.java)
        rule.onNodeWithText("检查更新").performClick()
        repeat(10) { AppHost.settle(); rule.waitForIdle() }
        assertEquals("检查更新失败，请稍后再试", toast())
    }

    @Test
    fun mineTabOffersHotlineAboutUsAndLogout() {
        open(MainActivity::class.java)
        rule.onNodeWithText("取消").performClick()
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("张老板").assertExists()
        rule.onNodeWithText("客服热线").performClick()
        val dial = started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-555-0100", dial.dataString)
        rule.onNodeWithText("关于我们").performClick()
        assertEquals(AboutUsActivity::class.java.name, started().component!!.className)

        rule.onNodeWithText("退出登录").performClick()
        rule.onAllNodesWithText("退出登录")[1].performClick()
        val login = started()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertEquals("", AuthTokenStore.getAuthToken())
    }
}
