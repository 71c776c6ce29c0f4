package com.lorrolia.ybsway.ui.map

/**
 * Takes the same four state holders as GoBackAction; the two actions differ only in which function
 * they call.
 */
internal class GoHomeAction(
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        goHome(
            selectedTab = selectedTab,
            backStack = backStack,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId
        )
    }
}
