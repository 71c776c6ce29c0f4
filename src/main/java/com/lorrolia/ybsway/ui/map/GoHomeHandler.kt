/*
 * Wraps goHome in a no-argument callback bound to the tab, back stack and focus state holders.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal fun goHomeHandler(selectedTab: MutableState<MainTab>, backStack: MutableState<List<String>>, focusedStopId: MutableState<Int?>, focusedYpsId: MutableState<Int?>): () -> Unit = {
    goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
}
