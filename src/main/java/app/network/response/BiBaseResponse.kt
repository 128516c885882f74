/*
 * Holds the common response envelope: code, message, now and a generic data payload, which default
 * to 0, an empty string, 0 and null.
 */
package app.network.response

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.serialization.KSerializer

@StabilityInferred(parameters = 1)
data class BiBaseResponse<out T>(
    val code: Int = 0,
    val message: String = "",
    val now: Long = 0,
    val data: T? = null
) {

    // Fields whose bit is missing from the seen mask get their default value
    constructor(seen: Int, code: Int, message: String, now: Long, data: T?) : this(
        if ((seen and 1) == 0) 0 else code,
        if ((seen and 2) == 0) "" else message,
        if ((seen and 4) == 0) 0L else now,
        if ((seen and 8) == 0) null else data
    )

    companion object {
        // Wraps the given payload serializer in a BiBaseResponseSerializer, which uses it for
        // data.
        fun <T> serializer(typeSerial0: KSerializer<Any>): KSerializer<BiBaseResponse<Any?>> {
            return BiBaseResponseSerializer(typeSerial0)
        }
    }
}
