package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * Back callback that keeps only the holders, so each goBack call sees their values at that moment.
 */
internal class GoBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int>,
    private val focusedYpsId: MutableState<Int>,
    ) : () -> Unit {
    override fun invoke() {
        YbsAppContent.goBack(
            backStack = backStack,
            selectedTab = selectedTab,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
        )
    }
}
