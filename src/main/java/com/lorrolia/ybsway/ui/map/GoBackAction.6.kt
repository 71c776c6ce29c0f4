package com.lorrolia.ybsway.ui.map

/**
 * Callback form of goBack. Besides the back stack and tab, it passes both focus ids on every back
 * press.
 */
internal class GoBackAction(
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        goBack(
            backStack = backStack,
            selectedTab = selectedTab,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId
        )
    }
}
