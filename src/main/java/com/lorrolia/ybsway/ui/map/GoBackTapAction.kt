/*
 * Wraps back navigation as a () -> Unit function object that holds the back stack, selected tab,
 * focusedStopId and focusedYpsId holders and passes those same holders to goBack on each call.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class GoBackTapAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
    ) : () -> Unit {
    override fun invoke() {
        goBack(
            backStack = backStack,
            selectedTab = selectedTab,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
        )
    }
}
