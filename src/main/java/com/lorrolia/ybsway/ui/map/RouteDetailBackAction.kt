/*
 * A callback object that forwards to goBack; because it keeps the MutableState holders rather than
 * their values, each call works on their current contents.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class RouteDetailBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
