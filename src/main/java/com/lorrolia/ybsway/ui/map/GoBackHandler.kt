/*
 * Wraps goBack in a no-argument callback bound to the back stack, tab and focus state holders.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal fun goBackHandler(backStack: MutableState<List<String>>, selectedTab: MutableState<MainTab>, focusedStopId: MutableState<Int?>, focusedYpsId: MutableState<Int?>): () -> Unit = {
    goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
}
