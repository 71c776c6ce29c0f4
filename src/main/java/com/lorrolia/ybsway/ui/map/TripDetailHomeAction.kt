/*
 * Wraps goHome as a no-argument callback; selectedTab comes before backStack here, unlike the back
 * actions, and the call keeps that order.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class TripDetailHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
