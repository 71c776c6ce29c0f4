/*
 * Packages back navigation as a no-argument callback; each invoke passes the four held state
 * holders to goBack in constructor order.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class BackAction(private val backStack: MutableState<List<String>>, private val selectedTab: MutableState<MainTab>, private val focusedStopId: MutableState<Int?>, private val focusedYpsId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
