/*
 * Builds the same goBack callback as goBackHandler, with the same four state holders in the same
 * order.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal fun goBackSecondHandler(backStack: MutableState<List<String>>, selectedTab: MutableState<MainTab>, focusedStopId: MutableState<Int?>, focusedYpsId: MutableState<Int?>): () -> Unit = {
    goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
}
