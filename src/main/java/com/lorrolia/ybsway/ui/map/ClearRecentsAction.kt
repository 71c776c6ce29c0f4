/*
 * Packages clearRecents as a no-argument function object that keeps the Context and both
 * recent-list states captured for later calls.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class ClearRecentsAction(
    private val context: Context,
    private val recentRouteIds: MutableState<List<String>>,
    private val recentTripKeys: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        clearRecents(context, recentRouteIds, recentTripKeys)
    }
}
