/*
 * Builds the same goHome callback as goHomeHandler, with the same four holders in the same order.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal fun goHomeSecondHandler(selectedTab: MutableState<MainTab>, backStack: MutableState<List<String>>, focusedStopId: MutableState<Int?>, focusedYpsId: MutableState<Int?>): () -> Unit = {
    goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
}
