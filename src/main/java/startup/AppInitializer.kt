/*
 * Registers the activity's Application, not the activity itself, with the utility library.
 */
package startup

import android.app.Activity
import com.blankj.utilcode.util.Utils

/**
 * 进入主页时的初始化：确保工具库绑定到本应用（可重复调用）
 */
object AppInitializer {
    fun initialize(activity: Activity) {
        Utils.init(activity.application)
    }
}
