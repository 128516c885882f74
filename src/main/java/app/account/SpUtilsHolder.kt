package app.account

import com.blankj.utilcode.util.SPUtils

/**
 * 默认的 SPUtils 存储，按需创建（`SpUtilsHolder.value`）。
 */
object SpUtilsHolder : Lazy<SPUtils> by lazy({ SPUtils.getInstance() })
