/*
 * Buffers each response body as a string. When the body is a JSON object with a non-zero code and
 * an empty-string data field, data is rewritten to null. Every other body goes on with the same
 * content but in a new body object, because reading the original consumed its stream.
 */
package app.http

import com.blankj.utilcode.util.LogUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

/**
 * 描述:  异常响应拦截器
 *
 */
class ErrorResponseInterceptor : Interceptor {
    companion object {
        private const val TAG = "ErrorResponseInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        
        // Responses with no body skip all processing.
        val body = response.body ?: return response
        val contentType = body.contentType()
        
        // 尝试读取响应体，检查是否是异常响应
        // 注意：这里需要先读取响应体，然后再重新设置，因为响应体只能读取一次
        val responseBodyString = try {
            // Reads the whole body into memory. A read failure is logged and rethrown to whoever
            // called the chain.
            body.string()
        } catch (e: IOException) {
            LogUtils.e(TAG, "读取响应体失败: ${e.message}")
            throw e
        }
        
        // 创建新的响应体用于后续处理
        var finalResponse = response
        
        // 检查是否是异常响应格式
        try {
            val jsonElement = Json.parseToJsonElement(responseBodyString)
            if (jsonElement is JsonObject) {
                val codeElement = jsonElement["code"]
                // The code may be a JSON number or a numeric string, for example 500 or "500".
                // Anything that does not parse as an Int gives null and is left alone.
                val code = codeElement?.jsonPrimitive?.content?.toIntOrNull()
                val message = jsonElement["message"]?.jsonPrimitive?.content
                
                // 检查是否是异常响应（code 非 0）
                if (code != null && code != 0) {
                    // 检查 data 字段是否是空字符串
                    val dataElement = jsonElement["data"]
                    // jsonPrimitive throws if data is an object or an array, and the catch below
                    // swallows that, so only a primitive data field is examined.
                    val dataType = dataElement?.jsonPrimitive?.content
                    if (dataType == "") {
                        LogUtils.w(TAG, "检测到 data 字段为空字符串，修复响应。错误信息: $message")
                        
                        // 修复响应：将 data 字段改为 null
                        val fixedBodyString = responseBodyString.replace(
                            "\"data\":\"\"", "\"data\":null"
                        )
                        
                        // 创建新的响应体
                        val fixedBody = fixedBodyString.toResponseBody(contentType)
                        
                        // 移除可能存在的 Content-Length header
                        finalResponse = response.newBuilder()
                            .body(fixedBody)
                            .removeHeader("Content-Length")
                            .build()
                    }
                }
            }
        } catch (e: Exception) {
            // 如果解析失败，可能是正常响应，记录日志但不影响流程
            LogUtils.d(TAG, "解析响应失败（可能是正常响应）: ${e.message}")
        }
        
        // 如果没有修复，需要重新设置响应体（因为已经读取过一次）
        // 同样需要移除 Content-Length header
        if (finalResponse === response) {
            // Reached whenever no repair was made, including after a parse error. The consumed
            // body must be replaced with a fresh one built from the buffered string.
            val newBody = responseBodyString.toResponseBody(contentType)
            finalResponse = response.newBuilder()
                .body(newBody)
                .removeHeader("Content-Length")
                .build()
        }
        
        return finalResponse
    }
}
