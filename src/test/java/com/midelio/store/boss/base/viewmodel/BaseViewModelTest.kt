/*
 * Pins down how BaseViewModel's request launchers map a response or a thrown exception to the
 * success or error callback. bi() starts launchBIRequest with callbacks that record the outcome as
 * text, then pumps the main looper until the completion callback fires. Each assertion therefore
 * compares one string of the form ok:data or error:code:message.
 */
package com.midelio.store.boss.base.viewmodel

import com.midelio.store.boss.testing.X5Settled
import app.network.api.AuthApi
import app.network.api.LoginResp
import app.network.response.BaseResponse
import app.network.response.BiBaseResponse
import com.midelio.store.boss.testing.idleUntil
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import app.network.HttpClientHolder
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.CompletableDeferred
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The outcomes of launchBIRequest / launchRequest. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    @get:Rule
    val x5 = X5Settled()

    private val vm = object : BaseViewModel() {}

    private fun bi(block: suspend () -> BiBaseResponse<Any?>): String {
        var outcome: String? = null
        var completed = false
        vm.launchBIRequest({ outcome = "ok:$it" }, { code, msg -> outcome = "error:$code:$msg" }, { completed = true }, block = block)
        // Completion fires after either outcome, so waiting on it covers both the success path and
        // the error path.
        idleUntil { completed }
        return outcome!!
    }

    @Test
    fun successNullDataAndErrorCode() {
        assertEquals("ok:x", bi { BiBaseResponse(0, "", 0, "x") })
        assertEquals("error:-1:数据为空", bi { BiBaseResponse(0, "", 0, null) })
        // Code 0 with data goes to success. Code 0 with null data becomes error -1 with a fixed
        // empty-data message. Any other code passes the server's code and message through, even
        // when data is present.
        assertEquals("error:7:bad", bi { BiBaseResponse(7, "bad", 0, "x") })

        var outcome: String? = null
        // launchRequest, the BaseResponse variant, applies the same null-data rule.
        vm.launchRequest({ outcome = "ok:$it" }, { code, msg -> outcome = "error:$code:$msg" }) { BaseResponse(0, "", 0, null) }
        idleUntil { outcome != null }
        assertEquals("error:-1:数据为空", outcome)
    }

    @Test
    fun parseErrorsOfAServerAnswer() {
        MockWebServer().use { server ->
            val api = Retrofit.Builder().baseUrl(server.url("/")).client(HttpClientHolder.okHttpClient())
                .addConverterFactory(HttpClientHolder.json.asConverterFactory("application/json".toMediaType()))
                .build().create(AuthApi::class.java)
            server.enqueue(MockResponse().setBody("""{"code":0,"data":[1]}"""))
            // An array where an object belongs and a code that is not a number get two different
            // -1 messages, so the launcher tells these two decoding failures apart.
            assertEquals("error:-1:服务器返回数据格式异常，请稍后重试", bi { api.checkAuth() })
            server.enqueue(MockResponse().setBody("""{"code":"zero"}"""))
            assertEquals("error:-1:数据解析失败，请稍后重试", bi { api.checkAuth() })
        }
    }

    @Test
    fun networkErrorMessages() {
        // Each network exception type maps to its own message. Other exceptions pass their own
        // message through, and one without a message falls back to an unknown-error text.
        assertEquals("error:-1:网络连接失败，请检查网络设置", bi { throw UnknownHostException() })
        assertEquals("error:-1:网络请求超时，请稍后重试", bi { throw SocketTimeoutException() })
        assertEquals("error:-1:网络连接异常，请检查网络设置", bi { throw ConnectException() })
        assertEquals("error:-1:安全连接失败", bi { throw SSLException("x") })
        assertEquals("error:-1:boom", bi { throw IllegalStateException("boom") })
        assertEquals("error:-1:未知错误", bi { throw IllegalStateException() })
    }

    @Test
    fun loadingFlagCoversTheRequestWhenAsked() {
        val answer = CompletableDeferred<BiBaseResponse<LoginResp>>()
        var completed = false
        vm.launchBIRequest({}, { _, _ -> }, { completed = true }, showLoading = true) { answer.await() }
        // The deferred keeps the request suspended, so loading is seen true while it is in flight.
        // Completing the deferred has to clear loading again.
        idleUntil { vm.loading.value }
        answer.complete(BiBaseResponse(0, "", 0, LoginResp("t", "e")))
        idleUntil { completed }
        assertFalse(vm.loading.value)
    }
}
