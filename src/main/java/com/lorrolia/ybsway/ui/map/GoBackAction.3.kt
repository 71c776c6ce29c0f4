package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * Every call forwards the same four holders. The callee sees their values at call time, not at
 * construction time.
 */
private class GoBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        ybsAppContentGoBack(
            backStack,
            selectedTab,
            focusedStopId,
            focusedYpsId,
        )
    }

}
