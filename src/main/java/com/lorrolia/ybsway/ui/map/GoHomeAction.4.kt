package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * Home callback with the same four holders as GoBackAction, passed on to goHome.
 */
internal class GoHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int>,
    private val focusedYpsId: MutableState<Int>,
    ) : () -> Unit {
    override fun invoke() {
        YbsAppContent.goHome(
            selectedTab = selectedTab,
            backStack = backStack,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
        )
    }
}
