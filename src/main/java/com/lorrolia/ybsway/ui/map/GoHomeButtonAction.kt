/*
 * Packages goHome as a no-argument function object over the same four navigation states as
 * GoBackButtonAction.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class GoHomeButtonAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // selectedTab leads here, unlike goBack's backStack-first order.
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
