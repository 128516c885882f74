/*
 * Suspends on the report API's level request and returns its wrapped response unchanged.
 */
package com.midelio.store.boss.ui.login

import app.network.api.ReportApi
import app.network.api.ReportLevelItem
import app.network.response.BiBaseResponse

internal suspend fun fetchReportLevels(
    configApi: ReportApi
): BiBaseResponse<List<ReportLevelItem>> = configApi.fetchReportLevels()
