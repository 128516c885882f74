/*
 * Drives LoginActivity through its Compose UI with the compose test rule, using the shared BI
 * server for real login answers. Each case clears the default SPUtils store, sets the agreement
 * flag, launches the activity and keeps the scenario so @After can close it. Text fields are found
 * by their set-text action and addressed by position, so their order on screen matters. Results
 * are read from the next started activity and from the values written to the AuthTokenStore,
 * AgreementPrefs and ModuleDisplayManager preferences.
 */
package com.midelio.store.boss.ui.login

import com.midelio.store.boss.testing.X5Settled
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.percentOffset
import androidx.lifecycle.ViewModelProvider
import app.account.AgreementPrefs
import app.account.AuthTokenStore
import app.account.ModuleDisplayManager
import com.blankj.utilcode.util.SPUtils
import com.midelio.store.boss.testing.StubServer
import com.midelio.store.boss.testing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.midelio.store.boss.ui.main.MainActivity

/** The login screen against the stand-in BI server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class LoginActivityTest {
    @get:Rule
    val x5 = X5Settled()

    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var activity: LoginActivity
    private lateinit var scenario: ActivityScenario<LoginActivity>

    @Before
    fun setUp() {
        StubServer.start()
        SPUtils.getInstance().clear()
    }

    private fun show(agreed: Boolean = true): LoginViewModel {
        // The flag is written before the launch. With false, the screen opens on the first-run
        // agreement dialog.
        AgreementPrefs.spUtils.put("user_agreement_accepted", agreed)
        scenario = ActivityScenario.launch(LoginActivity::class.java).onActivity { activity = it }
        rule.waitForIdle()
        // ViewModelProvider on this activity returns the instance the screen already uses, so
        // calls made on it show up in its UI state.
        return ViewModelProvider(activity)[LoginViewModel::class.java]
    }

    @After
    fun closeActivity() = scenario.close()

    private fun started() = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Indices run phone then password in phone mode, and enterprise ID, account, then password in
     * account mode.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    /**
     * Each round lets Compose settle before checking the condition, and idleUntil bounds the whole
     * wait.
     */
    private fun waitFor(condition: () -> Boolean) = idleUntil { rule.waitForIdle(); condition() }

    @Test
    fun phoneLoginStoresTokenAndRemembersThePhone() {
        show()
        field(0).performTextInput("13800000001")
        // typed in two goes: the second lands after the first
        field(1).performTextInput("pass")
        field(1).performTextInput("1234")
        // Ticking remember-password makes a successful login also save the phone and the password
        // into AgreementPrefs.
        rule.onNodeWithText("记住密码").performClick()
        rule.onNodeWithText("登录").performClick()
        // On success, the activity starts MainActivity and finishes itself.
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(AuthTokenStore.getAuthToken().isNotEmpty())
        assertEquals("user-guid-0001", AuthTokenStore.spUtils.getString("user_guid"))
        assertEquals("13800000001", AgreementPrefs.spUtils.getString("phone"))
        assertEquals("pass1234", AgreementPrefs.spUtils.getString("phone_password"))
        // Module visibility is stored after the login has already finished the activity, so it is
        // waited for separately.
        waitFor { ModuleDisplayManager.spUtils.contains("show_user_operation") }
        assertTrue(ModuleDisplayManager.spUtils.getBoolean("show_home"))
    }

    @Test
    fun accountLoginAndAWrongPassword() {
        show()
        // Switching to the 账号登录 tab brings in the three account fields.
        rule.onNodeWithText("账号登录").performClick()
        rule.onNodeWithText("请输入企业ID").assertExists()
        field(0).performTextInput("E1002")
        field(1).performTextInput("boss02")
        field(2).performTextInput("wrong")
        rule.onNodeWithText("登录").performClick()
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("账号或密码错误")).fetchSemanticsNodes().isNotEmpty() }
        // A rejected login leaves no token stored.
        assertEquals("", AuthTokenStore.getAuthToken())
    }

    @Test
    fun emptyFieldsAndAnUnacceptedAgreementSendNothing() {
        val viewModel = show()
        // Each of these calls is turned down in the view model with a message and without starting
        // a request, which is why isLoading stays false.
        viewModel.loginByPhone("", "pass1234")
        assertEquals("请输入手机号和密码", viewModel.uiState.value.errorMessage)
        viewModel.loginByAccount("E1001", "", "pass1234")
        assertEquals("请输入企业ID、员工账号和密码", viewModel.uiState.value.errorMessage)
        viewModel.agreedState.value = false
        viewModel.loginByPhone("13800000001", "pass1234")
        assertEquals("请先同意用户协议", viewModel.uiState.value.errorMessage)
        assertEquals(false, viewModel.uiState.value.isLoading)
    }

    @Test
    fun firstRunDialogAndItsExitPath() {
        show(agreed = false)
        rule.onNodeWithText("用户协议和隐私政策").assertExists()
        // Declining opens a 提示 dialog, and choosing 退出 there finishes the activity.
        rule.onNodeWithText("不同意").performClick()
        rule.onNodeWithText("提示").assertExists()
        rule.onNodeWithText("退出").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun acceptingTheFirstRunDialogIsRemembered() {
        show(agreed = false)
        rule.onNodeWithText("同意").performClick()
        assertTrue(AgreementPrefs.isUserAgreementAccepted)
    }

    @Test
    fun agreementLinksOpenTheirAssets() {
        show()
        val row = rule.onNodeWithText("我已阅读并同意《用户协议》和《隐私政策》")
        // The agreement sentence is one node, so its two links are told apart by where the click
        // lands. The middle opens the user agreement asset, and 85% across opens the privacy
        // policy asset, each passed as the extra_html_file extra.
        row.performTouchInput { click(percentOffset(0.5f, 0.5f)) }
        val user = shadowOf(activity).nextStartedActivity
        assertEquals(UserAgreementActivity::class.java.name, user.component!!.className)
        assertEquals("ZXB_UserAgreement.html", user.getStringExtra("extra_html_file"))
        row.performTouchInput { click(percentOffset(0.85f, 0.5f)) }
        assertEquals("ZXB_PrivacyPolicy.html", shadowOf(activity).nextStartedActivity.getStringExtra("extra_html_file"))
    }
}
