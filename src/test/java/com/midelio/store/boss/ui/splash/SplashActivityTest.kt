package com.midelio.store.boss.ui.splash

import com.midelio.store.boss.testing.X5Settled
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.account.AuthTokenStore
import app.account.ModuleDisplayManager
import app.network.response.ApiResult
import com.blankj.utilcode.util.SPUtils
import com.midelio.store.boss.testing.StubServer
import com.midelio.store.boss.testing.idleUntil
import com.midelio.store.boss.ui.login.LoginActivity
import com.midelio.store.boss.ui.main.MainActivity
import host.AppHost
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.permissionx.guolindev.dialog.RationaleDialog
import com.midelio.store.boss.R

/** Where the launcher's splash sends the person. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val x5 = X5Settled()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        StubServer.start()
        SPUtils.getInstance().clear()
    }

    private fun route(token: String? = null): String? {
        token?.let { AuthTokenStore.spUtils.put("auth_token", it) }
        AppHost.start(Intent(app, SplashActivity::class.java))
        return AppHost.nextStarted()?.component?.className
    }

    @Test
    fun noTokenGoesToLogin() {
        assertEquals(LoginActivity::class.java.name, route())
    }

    @Test
    fun validTokenStoresGuidsAndModulesThenMain() {
        assertEquals(MainActivity::class.java.name, route("demo-token-0001"))
        assertEquals("user-guid-0001", AuthTokenStore.spUtils.getString("user_guid"))
        assertEquals("ent-guid-1001", AuthTokenStore.spUtils.getString("enterprise_guid"))
        idleUntil { ModuleDisplayManager.spUtils.contains("show_user_operation") }
        assertTrue(ModuleDisplayManager.spUtils.getBoolean("show_home"))
    }

    @Test
    fun rejectedTokenOrUnreachableServerClearsAuth() {
        assertEquals(LoginActivity::class.java.name, route("expired"))
        assertEquals("", AuthTokenStore.getAuthToken())
        StubServer.stop()
        try {
            assertEquals(LoginActivity::class.java.name, route("demo-token-0001"))
            assertEquals("", AuthTokenStore.getAuthToken())
        } finally {
            StubServer.start()
        }
    }

    @Test
    fun leavingTheSplashDuringTheTokenCheckKeepsTheLogin() = runBlocking {
        AuthTokenStore.spUtils.put("auth_token", "demo-token-0001")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // the check is under way when the screen's scope is cancelled
        launch(start = CoroutineStart.UNDISPATCHED) { splash.checkTokenAndNavigate() }.cancelAndJoin()
        assertEquals("demo-token-0001", AuthTokenStore.getAuthToken())
    }

    @Test
    fun deniedPermissionToastsAndFinishes() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.settle()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppHost.settle()
        // permanently denied: the forward-to-settings dialog; the person cancels it
        (ShadowDialog.getLatestDialog() as RationaleDialog).negativeButton!!.performClick()
        AppHost.settle()
        val toast = ShadowToast.getLatestToast().view as android.view.ViewGroup
        assertEquals(app.getString(R.string.launch_denied, listOf(android.Manifest.permission.INTERNET)), AppHost.texts(toast).single())
        assertFalse(activity.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deviceStatusRoutes() = runBlocking {
        val routes = mutableListOf<String>()
        for (status in listOf(DeviceStatus(binding = true, register = true), DeviceStatus(storeNo = "A1", binding = true), DeviceStatus(storeNo = "A1"))) {
            navigateByDeviceStatus(this, SplashViewModel(), { routes += "home" }, { storeNo, editable -> routes += "login:$storeNo:$editable" },
                mutableStateOf(ApiResult.Success(status)))
        }
        assertEquals(listOf("home", "login:A1:false", "login::true"), routes)
    }
}
