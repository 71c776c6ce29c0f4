package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class GoBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int>,
    private val focusedYpsId: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // goBack takes backStack before selectedTab. focusedStopId and focusedYpsId share a type,
        // so keep their order.
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
