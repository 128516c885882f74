/*
 * Version record: only isForceUpdate may be absent, decoding to null; every other field must be
 * present.
 */
package app.network.api

import kotlinx.serialization.Serializable

@Serializable
data class VersionInfo(
    val code: Int,
    val content: String,
    val downloadUrl: String,
    val name: String,
    val fileSize: Int,
    val isForceUpdate: Int? = null,
)
