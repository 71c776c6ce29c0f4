package com.lorrolia.ybsway.ui.map

private class GoBackAction(
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
) : () -> Unit {
    /**
     * focusedStopId and focusedYpsId share a type, so swapping them still compiles; keep goBack's
     * order.
     */
    override fun invoke() {
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
