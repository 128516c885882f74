/*
 * Serializable login body; every field has a default, so callers set only the credentials they
 * use.
 */
package app.network.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val exitData: Boolean = false,
    val password: String? = null,
    val merchantNo: String? = null,
    val username: String? = null,
    val tel: String? = null,
    val deviceType: Int = 10,
)
