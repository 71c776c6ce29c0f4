package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * The state holders are captured, so each call acts on current values.
 */
private fun GoBackAction(
    backStack: MutableState<List<String>>,
    selectedTab: MutableState<MainTab>,
    focusedStopId: MutableState<Int>,
    focusedYpsId: MutableState<Int>,
): () -> Unit = {
    goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
}
