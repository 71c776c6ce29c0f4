package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * Argument order differs from GoBackAction: selectedTab comes before backStack.
 * Takes the same four state holders as GoBackAction; the two actions differ only in which function
 * they call.
 */
internal class GoHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
