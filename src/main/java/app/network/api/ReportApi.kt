/*
 * Retrofit suspend call returning the top-level report list wrapped in BiBaseResponse.
 */
package app.network.api

import app.network.response.BiBaseResponse
import retrofit2.http.GET

interface ReportApi {
    /** 获取一级报表名称（id + 显示名） */
    @GET("bi/report/level/0")
    suspend fun fetchReportLevels(): BiBaseResponse<List<ReportLevelItem>>
}
