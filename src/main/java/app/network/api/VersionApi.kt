/*
 * Fetches VersionInfo for a product code sent as the product query parameter, wrapped in
 * BaseResponse.
 */
package app.network.api

import app.network.response.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface VersionApi {
    /**
     * @param product 产品 Code
     */
    @GET("version/get")
    suspend fun getVersion(
        @Query("product") product: String,
    ): BaseResponse<VersionInfo>
}
