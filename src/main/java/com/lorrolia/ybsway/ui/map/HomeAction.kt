/*
 * Packages home navigation as a no-argument callback; each invoke passes the held states to
 * goHome, with selectedTab placed ahead of backStack, unlike BackAction.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class HomeAction(private val selectedTab: MutableState<MainTab>, private val backStack: MutableState<List<String>>, private val focusedStopId: MutableState<Int?>, private val focusedYpsId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
