package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * Argument order differs from GoBackAction: selectedTab comes before backStack.
 */
private fun GoHomeAction(
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedStopId: MutableState<Int>,
    focusedYpsId: MutableState<Int>,
): () -> Unit = {
    goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
}
