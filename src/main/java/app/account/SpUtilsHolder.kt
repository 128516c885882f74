package app.account

import com.blankj.utilcode.util.SPUtils

/**
 * 默认的 SPUtils 存储，按需创建；`SpUtilsHolder.value` 与 `SpUtilsHolder.spUtils.value` 是同一个。
 */
object SpUtilsHolder : Lazy<SPUtils> by lazy({ SPUtils.getInstance() }) {
    val spUtils: Lazy<SPUtils> get() = this
}
