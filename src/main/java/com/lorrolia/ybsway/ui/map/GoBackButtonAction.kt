/*
 * Packages goBack as a no-argument function object over four shared navigation states.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class GoBackButtonAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // Argument order differs from GoHomeButtonAction, which passes selectedTab first.
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
