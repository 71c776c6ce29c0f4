package com.lorrolia.ybsway.ui.map

private class GoHomeAction(
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
) : () -> Unit {
    /**
     * goHome takes selectedTab before backStack, unlike goBack, and the two focus ids share a
     * type.
     */
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
