package com.midelio.store.boss.base.config

/**
 * 应用配置类
 *
 * 集中管理所有有差异的配置项
 * 如需添加其他配置项，请在此类中扩展
 *
 * 使用方式：
 * import com.midelio.store.boss.base.config.AppConfig
 *
 * val apiUrl = AppConfig.getApiBaseUrl()
 * val isDebug = AppConfig.isDebug
 */
object AppConfig {

    // ==================== 接口配置 ====================
    /**
     * API 基础地址（JVM 系统属性 boss.api.base.url / boss.api.bi.url / boss.api.h5.url 可改指本机的服务）
     */
    private val apiBaseUrl: String = System.getProperty("boss.api.base.url", "https://mch-sit.example/gateway/app/")
    val apiBiUrl: String = System.getProperty("boss.api.bi.url", "https://bi-boss.example/")
    val apiH5Url: String = System.getProperty("boss.api.h5.url", "https://h5-boss-sit.example/")


    /**
     * 当前环境标识
     */
    val environment: String = "PROD"

    /**
     * 是否是调试模式
     *
     * 用于日志输出开关
     */
    val isDebug: Boolean = false

    /**
     * 版本号名称
     */
    val versionName: String = "1.0.0"

    /**
     * 版本号代码
     */
    val versionCode: Int = 2

    // ==================== 辅助方法 ====================
    fun getApiBaseUrl(): String = apiBaseUrl

    /**
     * 拼接完整的 API 地址
     *
     * @param endpoint API 端点路径，例如 "api/user/info"
     * @return 完整的 API 地址
     */
    fun getApiUrl(endpoint: String): String {
        // apiBaseUrl ends with "/", so every leading slash is dropped to avoid "//".
        // "/api/user/info" and "api/user/info" give the same URL, and an empty endpoint yields the
        // base address.
        val api = endpoint.trimStart('/')
        return "$apiBaseUrl$api"
    }

    /**
     * 判断是否是生产环境
     */
    val isProdEnvironment: Boolean
        get() = environment == "PROD"

    /**
     * 判断是否是测试环境
     */
    val isUatEnvironment: Boolean
        get() = environment == "UAT"

    /**
     * 打印配置信息（仅调试模式）
     */
    fun printConfig() {
        // With isDebug false as set here, nothing prints. Output goes to standard out via println,
        // not through LogUtils.
        if (isDebug) {
            println("========== 应用配置信息 ==========")
            println("环境: $environment")
            println("版本: $versionName ($versionCode)")
            println("API地址: $apiBaseUrl")
            println("调试模式: $isDebug")
            println("================================")
        }
    }
}
