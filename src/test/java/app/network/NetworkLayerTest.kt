/*
 * Drives the HTTP stack the app uses, which is HttpClientHolder's OkHttp client and JSON converter
 * wrapped in Retrofit. Login, token and report flows run against the shared BI server that
 * StubServer starts, and a per-case MockWebServer covers headers, truncated bodies and envelope
 * defaults. setUp starts the shared server and clears the stored auth data, so each case begins
 * logged out. The token that requests carry is whatever sits in AuthTokenStore's preferences at
 * call time.
 */
package app.network

import com.midelio.store.boss.testing.X5Settled
import app.account.AuthTokenStore
import app.network.api.AuthApi
import app.network.api.LoginRequest
import app.network.api.ReportApi
import app.network.api.VersionApi
import app.network.response.BaseResponse
import app.network.api.VersionInfo
import com.midelio.store.boss.base.config.AppConfig
import com.midelio.store.boss.testing.StubServer
import com.midelio.store.boss.ui.splash.DeviceStatus
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import crypto.CryptoUtils as Crypto
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The app's HTTP client, converters and envelopes against the stand-in BI server. */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    @get:Rule
    val x5 = X5Settled()


    /**
     * Builds a fresh Retrofit service for each call on the given base URL, defaulting to
     * AppConfig.apiBiUrl. Being reified, T lets callers write api<AuthApi>() and still hand its
     * class to create.
     */
    private inline fun <reified T> api(baseUrl: String = AppConfig.apiBiUrl): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(HttpClientHolder.okHttpClient())
        .addConverterFactory(HttpClientHolder.json.asConverterFactory("application/json; charset=utf-8".toMediaType()))
        .build()
        .create(T::class.java)

    @Before
    fun setUp() {
        StubServer.start()
        AuthTokenStore.clearAuthData()
    }

    @Test
    fun phoneLoginThenTokenIsSentAndChecked() = runBlocking {
        // Phone login sends the password and tel through Crypto.encrypt, and code 0 marks success.
        val login = api<AuthApi>().login(LoginRequest(password = Crypto.encrypt("pass1234"), tel = Crypto.encrypt("13800000001")))
        assertEquals(0, login.code)
        val resp = login.data!!
        assertEquals("ent-guid-1001", resp.enterpriseGuid)
        assertEquals("user-guid-0001", resp.userGuid)

        // Putting the token straight into AuthTokenStore's preferences is enough for later
        // requests to carry it. checkAuth echoing the same token shows that it reached the server.
        AuthTokenStore.spUtils.put("auth_token", resp.token)
        assertEquals(resp.token, api<AuthApi>().checkAuth().data!!.token)
        val levels = api<ReportApi>().fetchReportLevels().data!!
        assertEquals(listOf("销售报表", "用户运营"), levels.map { it.name })
        assertEquals(2, levels[0].children.size)
    }

    @Test
    fun accountLoginAndWrongPassword() = runBlocking {
        // Account login sends merchantNo and username in place of tel.
        val ok = api<AuthApi>().login(LoginRequest(password = Crypto.encrypt("pass5678"), merchantNo = "E1002", username = "boss02"))
        assertEquals("user-guid-0002", ok.data!!.userGuid)
        // an error code with "data":"" decodes, its data null (ErrorResponseInterceptor)
        val wrong = api<AuthApi>().login(LoginRequest(password = Crypto.encrypt("nope"), merchantNo = "E1002", username = "boss02"))
        assertEquals(1001, wrong.code)
        assertEquals("账号或密码错误", wrong.message)
        assertNull(wrong.data)
    }

    @Test
    fun rejectedTokenDecodesWithNullData() = runBlocking {
        // A token the server does not recognise yields code 401 inside a normally decoded envelope
        // rather than an exception.
        AuthTokenStore.spUtils.put("auth_token", "unknown")
        val check = api<AuthApi>().checkAuth()
        assertEquals(401, check.code)
        assertNull(check.data)
    }

    @Test
    fun versionEnvelopeCarriesTdata() = runBlocking {
        // VersionApi is built on AppConfig.getApiBaseUrl() instead of the BI URL, and its payload
        // arrives in tdata rather than data.
        val info = api<VersionApi>(AppConfig.getApiBaseUrl()).getVersion("18").tdata!!
        assertEquals(3, info.code)
        assertEquals(StubServer.url + "apk/boss-1.0.1.apk", info.downloadUrl)
    }

    @Test
    fun deviceHeadersAndTokenOnlyOnceLoggedIn() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.enqueue(MockResponse().setBody("{}"))
            // With the auth data cleared in setUp, the first request carries the source and
            // version headers but no token header at all.
            runBlocking { api<AuthApi>(server.url("/").toString()).checkAuth() }
            val first = server.takeRequest()
            assertEquals("16", first.getHeader("source"))
            assertEquals("1.0.0", first.getHeader("App-Version"))
            assertEquals("2", first.getHeader("App-Version-Code"))
            assertNull(first.getHeader("token"))

            // Storing a token between the two calls is all it takes for the second request to send
            // it.
            AuthTokenStore.spUtils.put("auth_token", "t-1")
            runBlocking { api<AuthApi>(server.url("/").toString()).checkAuth() }
            assertEquals("t-1", server.takeRequest().getHeader("token"))
        }
    }

    @Test
    fun aBodyCutShortFailsAsANetworkError() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"code":0,"message":"ok","data":{"token":"t-1"}}""")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
            // runCatching around runBlocking captures what the suspended call throws. A connection
            // dropped in the middle of the body has to surface as an IOException rather than as a
            // decoding error.
            val failure = runCatching { runBlocking { api<AuthApi>(server.url("/").toString()).checkAuth() } }.exceptionOrNull()
            assertTrue(failure.toString(), failure is IOException)
        }
    }

    @Test
    fun envelopesDecodeAbsentFieldsToDefaults() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"message":"m"}"""))
            val empty = runBlocking { api<VersionApi>(server.url("/").toString()).getVersion("18") }
            // A body carrying only message decodes with every absent field at its default: code 0,
            // the other number 0 and tdata null.
            assertEquals(BaseResponse<VersionInfo>(0, "m", 0, null), empty)
        }
        // Encoding leaves out fields equal to their defaults, so an envelope with only code set
        // serialises to that single key.
        val encoded = HttpClientHolder.json.encodeToString(BaseResponse.serializer<VersionInfo>(VersionInfo.serializer() as kotlinx.serialization.KSerializer<Any>), BaseResponse(code = 2, tdata = null))
        assertEquals("""{"code":2}""", encoded)
    }

    @Test
    fun deviceStatusDecodesWithDefaults() {
        // Plain Json, not HttpClientHolder.json, is used here. DeviceStatus decodes from just
        // storeNo and binding and encodes back to the same two keys, because defaulted fields are
        // omitted.
        val status = Json.decodeFromString<DeviceStatus>("""{"storeNo":"A1","binding":true}""")
        assertEquals(DeviceStatus(storeNo = "A1", binding = true), status)
        assertEquals("""{"storeNo":"A1","binding":true}""", Json.encodeToString(DeviceStatus.serializer(), status))
    }
}
