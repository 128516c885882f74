/*
 * Login result: token and enterpriseGuid have no defaults, so decoding fails if the server omits
 * either.
 */
package app.network.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginResp(
    val token: String,
    val enterpriseGuid: String,
    val userGuid: String? = null,
    val username: String? = null,
    val tel: String? = null,
    val name: String? = null,
)
