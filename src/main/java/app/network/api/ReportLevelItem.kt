package app.network.api

import kotlinx.serialization.Serializable

/** 层级报表名称项 */
@Serializable
data class ReportLevelItem(
    val id: String,
    val name: String,
    val children: List<ReportLevelItem> = emptyList(),
)
