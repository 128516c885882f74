/*
 * Moves the selection back to the first tab when the index lies past the end; index 3 with 2 tabs
 * becomes 0, and an empty list leaves it unchanged.
 */
package com.midelio.store.boss.ui.main

import androidx.compose.runtime.MutableIntState

internal fun ensureSelectedTabInRange(
    tabs: List<TabItem>,
    selectedTabIndex: MutableIntState
) {
    if (selectedTabIndex.intValue >= tabs.size && tabs.isNotEmpty()) {
        selectedTabIndex.intValue = 0
    }
}
