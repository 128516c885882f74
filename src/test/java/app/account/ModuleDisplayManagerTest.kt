/*
 * Checks how ModuleDisplayManager.saveModuleVisibility turns a list of report modules into the two
 * stored tab flags, show_home and show_user_operation. The helper saves the items and reads both
 * flags back with true as the default, so a flag that was never written reads as shown.
 */
package app.account

import com.midelio.store.boss.testing.X5Settled
import app.network.api.ReportLevelItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which tabs the saved module visibility allows. */
@RunWith(RobolectricTestRunner::class)
class ModuleDisplayManagerTest {
    @get:Rule
    val x5 = X5Settled()

    private fun saved(vararg items: ReportLevelItem): Pair<Boolean, Boolean> {
        ModuleDisplayManager.saveModuleVisibility(items.toList())
        val sp = ModuleDisplayManager.spUtils
        return sp.getBoolean("show_home", true) to sp.getBoolean("show_user_operation", true)
    }

    private val child = ReportLevelItem("c", "日报")

    @Test
    fun visibilityRules() {
        assertEquals(true to true, saved(ReportLevelItem("1", "销售报表", listOf(child)), ReportLevelItem("2", "用户运营")))
        // a sales report without children hides 首页; a missing module hides its tab
        assertEquals(false to false, saved(ReportLevelItem("1", "销售报表")))
        // the later entry of the same name wins
        assertEquals(false to true, saved(ReportLevelItem("1", "销售报表", listOf(child)), ReportLevelItem("3", "销售报表"), ReportLevelItem("2", "用户运营")))
        // An empty list hides both tabs, just as a childless 销售报表 with no 用户运营 entry does.
        assertEquals(false to false, saved())
    }
}
