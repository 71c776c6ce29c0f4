package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * The state holders are captured, so each call acts on current values.
 * Callback form of goBack. Besides the back stack and tab, it passes both focus ids on every back
 * press.
 */
internal class GoBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // goBack takes backStack before selectedTab. focusedStopId and focusedYpsId share a type,
        // so keep their order.
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
